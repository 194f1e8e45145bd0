/*
 * Turns a mind-map XML file into a tree of MindMapNodeBox records in three steps. parseXmlStream
 * builds a DOM Document, parseNodeForMm walks a node element into an MmNode tree, and
 * convertNodeForMM turns that tree into boxes linked by parent id. Callers pick the starting
 * element and supply the IdGen that numbers the boxes.
 */
package online.quavazo.fishwriter.util;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import me.zhouzhuo810.magpiex.utils.IOUtil;

import online.quavazo.fishwriter.data.model.IdGen;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class MmImportUtil {

    /**
     * Returns null instead of throwing on any parse or configuration failure, and closes the
     * stream in every case, so the caller must not reuse it.
     */
    public static Document parseXmlStream(InputStream is) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // never load external entities or DTDs referenced by the imported file
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(is);
            return document;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeIOQuietly(is);
        }
    }

    /**
     * Builds an MmNode from one element and recurses only into direct child elements named node.
     * getAttribute gives an empty string for a missing attribute, so a child without POSITION
     * takes its parent's position; for example, every descendant of a left branch that sets no
     * POSITION stays left.
     */
    public static MmNode parseNodeForMm(Element element, String parentPosition) {
        MmNode node = new MmNode();
        node.id = element.getAttribute("ID");
        node.text = element.getAttribute("TEXT");
        node.position = element.getAttribute("POSITION");
        if (node.position.isEmpty()) {
            node.position = parentPosition;
        }
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE && "node".equals(childNode.getNodeName())) {
                node.children.add(parseNodeForMm((Element) childNode, node.position));
            }
        }
        return node;
    }

    /**
     * Converts the children of mmNode, not mmNode itself, so passing the root yields its branches
     * with pid as their parent. Each id is drawn before recursing, so a parent's id is always
     * drawn before its descendants' ids.
     */
    public static List convertNodeForMM(MmNode mmNode, long map, long pid, IdGen idGen) {
        List boxList = new ArrayList();
        if (!mmNode.children.isEmpty()) {
            for (MmNode mmNode1 : (List<MmNode>) mmNode.children) {
                long id = idGen.next();
                MindMapNodeBox mindMapNodeBox = new MindMapNodeBox();
                mindMapNodeBox.setId(id);
                mindMapNodeBox.setMapId(map);
                mindMapNodeBox.setPid(pid);
                mindMapNodeBox.setContent(mmNode1.text);
                // Only right and default map to right; left, an empty position and any other value
                // map to left.
                mindMapNodeBox.setDirection("right".equals(mmNode1.position) || "default".equals(mmNode1.position) ? "right" : "left");
                mindMapNodeBox.setCreateTime(System.currentTimeMillis());
                mindMapNodeBox.setUpdateTime(System.currentTimeMillis());
                mindMapNodeBox.children = convertNodeForMM(mmNode1, map, id, idGen);
                boxList.add(mindMapNodeBox);
            }
        }
        return boxList;
    }

    public static class MmNode {
        public String id;
        public String position;
        public String text;
        /**
         * Holds MmNode instances, filled by parseNodeForMm.
         */
        public List children = new ArrayList();
    }
}
