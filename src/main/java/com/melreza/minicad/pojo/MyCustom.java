package com.melreza.minicad.pojo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The customer-service texts, read from XML like FeedBack: each <line> under <root> holds its
 * <word> pieces in order.
 */
@Root(name = "root", strict = false)
public class MyCustom {
    @ElementList(entry = "line", inline = true, required = false)
    private List<Line> line;

    public List<Line> getLine() {
        return line;
    }

    @Root(name = "line", strict = false)
    public static class Line {
        @ElementList(entry = "word", inline = true, required = false)
        private List<String> word;

        public List<String> getWord() {
            return word;
        }
    }
}
