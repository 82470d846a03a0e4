/*
 * Maps an XML document to a list of WeatherValue, one per line element directly under the root
 * element. Unknown elements are ignored because strict is false.
 */
package com.melreza.minicad.pojo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class WeathersListOfBody {
	public List<WeatherValue> getListweatherValue() {
		return listweatherValue;
	}

	public void setListweatherValue(List<WeatherValue> listweatherValue) {
		this.listweatherValue = listweatherValue;
	}

	@ElementList(entry = "line",inline = true)
	private List<WeatherValue> listweatherValue;

}
