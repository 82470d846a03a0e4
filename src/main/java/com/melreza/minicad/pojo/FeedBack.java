/*
 * Maps an XML document to a list of FeedbackMessage, one for each line element sitting directly
 * under the root element, using Simple XML.
 */
package com.melreza.minicad.pojo;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip elements this class does not map instead of failing.
 */
@Root(name = "root", strict = false)
public class FeedBack implements Serializable {
    @ElementList(entry = "line", inline = true)
    public List<FeedbackMessage> list;

    public List<FeedbackMessage> getList() {
        return list;
    }

    public void setList(List<FeedbackMessage> list) {
        this.list = list;
    }


}
