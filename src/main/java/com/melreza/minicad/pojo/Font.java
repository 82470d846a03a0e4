package com.melreza.minicad.pojo;

import org.simpleframework.xml.Root;

/**
 * The font list of ApiService.fontCheck (an XML file); nothing reads its elements.
 */
@Root(strict = false)
public class Font {
}
