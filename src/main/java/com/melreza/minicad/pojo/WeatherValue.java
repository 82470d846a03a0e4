package com.melreza.minicad.pojo;

import org.simpleframework.xml.Root;

/**
 * One <line> entry of WeathersListOfBody; its elements are not read.
 */
@Root(name = "line", strict = false)
public class WeatherValue {
}
