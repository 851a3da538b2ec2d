package com.torvevan.locapp;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class HttpPostRequest {

	// Posts the {name, value} pairs as a form, in order, and returns the reply body.
	// Returns "" when the request fails (callers test response == "" for no connection).
	public static String doPost(String url, ArrayList<String[]> pairs, DefaultHttpClient client) {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String[] pair : pairs) {
				params.add(new BasicNameValuePair(pair[0], pair[1]));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// Parses the reply; null when it is not XML.
	public static Document getDomElement(String xml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			System.out.println("getDomElement: " + e);
			return null;
		}
	}
}
