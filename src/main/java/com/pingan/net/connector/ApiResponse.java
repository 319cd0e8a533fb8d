package com.pingan.net.connector;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * A server reply parsed from XML: each element with child elements is a map of its children by tag (a tag that
 * repeats gives a List), each other element its text. Paths join tags with "/".
 */
public class ApiResponse extends HashMap
{
	public ApiResponse()
	{
	}

	/**
	 * Parses the reply; the map holds the children of the document's root element.
	 */
	public static ApiResponse parse(byte[] xml) throws Exception
	{
		// Malformed XML throws here; ListenerCallback turns that into result code 11 with no data.
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		Object tree = toNode(root);
		// A root holding only text gives an empty map, never a string.
		return tree instanceof ApiResponse ? (ApiResponse) tree : new ApiResponse();
	}

	/**
	 * Returns an ApiResponse when the element has child elements, else its joined text and CDATA.
	 * Text beside child elements is dropped, and an empty element gives "".
	 */
	private static Object toNode(Node element)
	{
		ApiResponse children = null;
		StringBuffer text = new StringBuffer();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if (children == null)
					children = new ApiResponse();
				String tag = n.getNodeName();
				Object value = toNode(n);
				Object old = children.get(tag);
				if (old == null)
					children.put(tag, value);
				else
				{
					// a repeated tag: all its elements in a list, in document order
					if (!(old instanceof List))
					{
						List list = new ArrayList();
						list.add(old);
						// The first value moves into the list, so <a>1</a><a>2</a> gives ["1",
						// "2"].
						children.put(tag, old = list);
					}
					((List) old).add(value);
				}
			}
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		if (children != null)
			return children;
		return text.toString();
	}

	/**
	 * @return the node at the path (an ApiResponse, a List or the text), or null if any part is missing
	 */
	public Object getObject(String path)
	{
		Object node = this;
		// "a/b/c" is three lookups. A List or text met on the way ends in null, so a repeated tag
		// cannot be walked through, and an empty tag ("a//b") finds nothing.
		String[] tags = path.split("/");
		for (int i = 0; i < tags.length && node != null; i++)
			node = node instanceof Map ? ((Map) node).get(tags[i]) : null;
		return node;
	}

	/**
	 * @return the text at the path, or null if it is missing or not a leaf
	 */
	public String getString(String path)
	{
		Object node = getObject(path);
		if (node == null || node instanceof Map || node instanceof List)
			return null;
		// Only a leaf is left here, and it is always a String from toNode.
		return String.valueOf(node);
	}

	/**
	 * @return the items tagged itemTag under the path (one item still gives a list), an empty list if it has none,
	 *         or null if the path is missing
	 */
	public List getList(String path, String itemTag)
	{
		Object node = getObject(path);
		if (node == null)
			return null;
		List list = new ArrayList();
		// A node that is text or a List has no items, so the result is an empty list rather than
		// null.
		Object items = node instanceof ApiResponse ? ((ApiResponse) node).get(itemTag) : null;
		if (items instanceof List)
			list.addAll((List) items);
		else if (items != null)
			list.add(items);
		return list;
	}
}
