/*
 * Collects XML elements in insertion order and serializes them into one string. addText and
 * addCData append to three parallel lists (tag, value, kind) at the same index, so those lists
 * keep equal length. toXml walks the lists once and can wrap the result in a root element. Kind 1
 * escapes the value's markup characters, and kind 2 wraps the value in a CDATA section.
 */
package com.cyrotor.data;

import java.util.ArrayList;
import java.util.List;

public final class XmlBuilder {
	// The closing tag carries only the element name, without any attributes
	private static String tagName(String tag) {
		// For "item id=\"3\"" the first space is at index 4, so the closing tag is "item"; a tag
		// with no space, or one starting with a space, is returned whole.
		return (tag == null || tag.indexOf(" ") <= 0) ? tag : tag.substring(0, tag.indexOf(" "));
	}
	
	/**
	 * Parallel lists read together by index; through the add methods, types holds only boxed 1 or
	 * 2.
	 */
	private List tags, values, types;
	
	public XmlBuilder() {
		this.tags = new ArrayList();
		this.values = new ArrayList();
		this.types = new ArrayList();
	}
	
	public final String toXml(String rootTag) {
		StringBuilder xml = new StringBuilder("");
		// An empty root tag yields the bare sequence of elements with no wrapper.
		if (!"".equals(rootTag)) {
			xml.append("<").append(rootTag).append(">");
		}
		int size = this.tags.size();
		for (int i = 0; i < size; i++) {
			switch ((Integer) types.get(i)) {
				case 1: {
					String value = (String) values.get(i);
					// A null or empty value produces an empty element such as <name></name>.
					if (value == null || value.equals("")) {
						value = "";
					} else {
						// & is replaced first so the ampersands brought in by the later entities
						// are not escaped again; "a<b" becomes "a&lt;b".
						value = value .replaceAll("&", "&amp;")
									  .replaceAll("\"", "&quot;")
									  .replaceAll("'", "&apos;")
									  .replaceAll(">", "&gt;")
									  .replaceAll("<", "&lt;");
					}
					xml.append("<")
					   .append(tags.get(i))
					   .append(">")
					   .append(value)
					   .append("</")
					   .append(tagName((String) tags.get(i)))
					   .append(">");
					break;
				}
				case 2: {
					String value = (String) values.get(i);
					if (value == null || value.equals("")) {
						value = "";
					} else {
						value = "<![CDATA[" + value + "]]>";
					}
					xml.append("<")
					   .append(tags.get(i))
					   .append(">")
					   .append(value)
					   .append("</")
					   .append(tagName((String) tags.get(i)))
					   .append(">");
					break;
				}
				default: {
					xml.append("<")
					   .append(tags.get(i))
					   .append(">")
					   .append(values.get(i))
					   .append("</")
					   .append(tagName((String) tags.get(i)))
					   .append(">");
					break;
				}
			}
		}
		if (!"".equals(rootTag)) {
			xml.append("</").append(rootTag).append(">");
		}
		return xml.toString();
	}
	
	public final void addText(String tag, String value) {
		this.tags.add(tag);
		this.values.add(value);
		this.types.add(1);
	}
	
	public final void addCData(String tag, String value) {
		this.tags.add(tag);
		this.values.add(value);
		this.types.add(2);
	}
}
