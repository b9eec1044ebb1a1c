/*
 * Parses a stream into a DOM, collects the rootTag elements and turns each into an instance of the
 * given class through map, which calls itself for nested entities and list items. findField picks
 * the target field and convert turns text into int, boolean or String. Any exception during
 * parsing or mapping makes the list call return null, and the stream is closed either way.
 */
package net.meldelio.library.backend.web.xml;

import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps XML to entities: each attribute and child element of a rootTag element sets the field of
 * the same name (any case); a list field collects repeated elements, an entity field takes a
 * nested element, and the text of an element without children goes into a field "value".
 */
public class XMLProcessor<T> {

    private static final String TAG = XMLProcessor.class.getName();

    private Class<T> mClass;
    private String mRootTag;

    public XMLProcessor(Class<T> clazz, String rootTag) {
        mClass = clazz;
        mRootTag = rootTag;
    }

    /**
     * Returns the first rootTag element as T, or null when there is none or the XML is broken.
     */
    public T startProcessing(InputStream is) {
        ArrayList<T> list = startListProcessing(is);
        // A null list, from broken XML, and an empty one both give null, so callers cannot tell
        // them apart.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns every rootTag element in document order, or null when the XML is broken.
     */
    public ArrayList<T> startListProcessing(InputStream is) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            // getElementsByTagName searches the whole tree, so a rootTag element nested inside
            // another one is returned as well, in document order.
            NodeList nodes = doc.getElementsByTagName(mRootTag);
            ArrayList<T> result = new ArrayList<T>();
            for (int i = 0; i < nodes.getLength(); i++) {
                result.add(map((Element) nodes.item(i), mClass));
            }
            return result;
        } catch (Exception e) {
            Log.d(TAG, "xml error: " + e.getMessage());
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                Log.d(TAG, "close: " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E map(Element element, Class<E> clazz) throws Exception {
        // The class needs a no-argument constructor; otherwise the exception ends the whole parse
        // with null.
        E object = clazz.getDeclaredConstructor().newInstance();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            Field field = findField(clazz, attribute.getNodeName());
            if (field != null) {
                field.set(object, convert(attribute.getNodeValue(), field.getType()));
            }
        }
        // Records whether any child element exists; text is copied into value only for elements
        // without any.
        boolean hasChildren = false;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            hasChildren = true;
            Element child = (Element) children.item(i);
            Field field = findField(clazz, child.getTagName());
            if (field == null) {
                continue;
            }
            if (List.class.isAssignableFrom(field.getType())) {
                // The list's element type comes from the field's generic declaration, e.g.
                // ArrayList<Edition> gives Edition, and each child element becomes one new item.
                Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                List<Object> list = (List<Object>) field.get(object);
                // The list is created on the first matching child, so a list field with no
                // matching children stays null.
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(object, list);
                }
                list.add(map(child, itemClass));
            } else if (isSimple(field.getType())) {
                field.set(object, convert(child.getTextContent(), field.getType()));
            } else {
                field.set(object, map(child, field.getType()));
            }
        }
        Field valueField = findField(clazz, "value");
        // A value already set by an attribute of that name is kept. For example, an element with
        // attribute name and text " Title " gives StoreSwitchResult its name from the attribute
        // and value "Title" after trimming.
        if (!hasChildren && valueField != null && valueField.get(object) == null) {
            valueField.set(object, element.getTextContent().trim());
        }
        return object;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Field field : clazz.getDeclaredFields()) {
            // Matching ignores case and covers only fields declared in the class itself; the first
            // match is made accessible and returned.
            if (field.getName().equalsIgnoreCase(name)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static boolean isSimple(Class<?> type) {
        return type == String.class || type.isPrimitive();
    }

    private static Object convert(String text, Class<?> type) {
        text = text.trim();
        if (type == int.class) {
            // A blank or non-numeric text throws NumberFormatException, which fails the whole
            // parse.
            return Integer.parseInt(text);
        } else if (type == boolean.class) {
            // Only yes, true (any case) or 1 give true; any other text gives false.
            return text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("true") || text.equals("1");
        }
        return text;
    }
}
