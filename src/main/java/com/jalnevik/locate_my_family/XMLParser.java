package com.jalnevik.locate_my_family;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLParser {

	// Text of the first element named tag under item, "" when there is none.
	public String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		if (n.getLength() == 0) {
			return "";
		}
		return n.item(0).getTextContent();
	}
}
