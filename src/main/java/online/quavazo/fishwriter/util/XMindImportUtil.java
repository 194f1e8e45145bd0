/*
 * Imports an XMind file in stages. The archive stream is first copied to a temporary file and
 * opened as a zip, and its content.json is read as UTF-8 text. Gson then parses the first sheet's
 * root topic into a tree of XMindNode objects. Finally, that tree is converted into MindMapNodeBox
 * records whose ids come from an IdGen. The two extraction methods return null on any failure,
 * while the parsing methods throw when the JSON does not have the expected shape.
 */
package online.quavazo.fishwriter.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.IOUtil;

import online.quavazo.fishwriter.data.model.IdGen;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;

public abstract class XMindImportUtil {
    /**
     * 通用解压Stream格式xmind的方法
     *
     * @param inputStream 输入流
     */
    public static String unzipXmindStream(InputStream inputStream) {
        // The file is declared outside the try so that the finally block can delete it. The
        // nanoTime suffix keeps separate imports from sharing one temporary file. The input stream
        // is closed here whether or not the copy succeeds, so callers must not reuse it.
        File file = null;
        try {
            file = new File(StorageHelper.getTempPath(true), "xmind_import_" + System.nanoTime() + ".xmind");
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                FileUtils.copy(inputStream, fileOutputStream);
            }
            return unzipXmindContent(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeIOQuietly(inputStream);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Entries are scanned in archive order, and the first non-directory entry named exactly
     * content.json is returned. The name check is exact, so a content.json inside a folder does
     * not match. A missing entry or any read error gives null.
     */
    public static String unzipXmindContent(File xmindFile) {
        try (java.io.InputStream is = new java.io.FileInputStream(xmindFile);
             java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(is)) {

            java.util.zip.ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().equals("content.json")) {
                    // 读取整个entry
                    java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // Within a ZipInputStream, read returns -1 at the end of the current entry,
                    // not at the end of the archive, so only this entry's bytes are collected.
                    while ((bytesRead = zis.read(buffer)) != -1) {
                        baos.write(buffer, 0, bytesRead);
                    }
                    return baos.toString("UTF-8");
                }
            }
        } catch (Exception e) {
            Log.e("XMindImport", "解压失败", e);
        }
        return null;
    }

    /**
     * Expects a top-level JSON array of sheets, and only the rootTopic of the first sheet is used.
     * An empty array, a missing rootTopic or a non-array document throws instead of returning
     * null.
     */
    public static XMindNode parseXMind(String json) {
        Gson gson = new Gson();
        JsonArray array = gson.fromJson(json, JsonArray.class);
        JsonObject sheet = array.get(0).getAsJsonObject();
        JsonObject rootTopic = sheet.getAsJsonObject("rootTopic");
        return parseNodeForXMind(rootTopic);
    }

    /**
     * Recursion depth equals the depth of the topic tree. A missing id or title becomes an empty
     * string. Only the "attached" group under "children" is followed, so any other child groups
     * are skipped.
     */
    public static XMindNode parseNodeForXMind(JsonObject topic) {
        XMindNode node = new XMindNode();
        node.id = topic.has("id") ? topic.get("id").getAsString() : "";
        node.title = topic.has("title") ? topic.get("title").getAsString() : "";

        if (topic.has("children") && topic.getAsJsonObject("children").has("attached")) {
            JsonArray children = topic.getAsJsonObject("children").getAsJsonArray("attached");
            for (JsonElement child : children) {
                node.children.add(parseNodeForXMind(child.getAsJsonObject()));
            }
        }
        return node;
    }

    // 转换函数
    public static List<MindMapNodeBox> convertNodeForXMind(XMindNode xMindNode, long mapId, long parentId, IdGen idGen) {
        List<MindMapNodeBox> list = new ArrayList<>();
        for (XMindNode child : xMindNode.children) {
            long id = idGen.next();
            MindMapNodeBox m = new MindMapNodeBox();
            m.setId(id);
            m.setMapId(mapId);
            m.setPid(parentId);
            m.setContent(child.title);
            m.setDirection("right");
            m.setCreateTime(System.currentTimeMillis());
            // The create and update times come from separate clock reads, so they can differ by a
            // millisecond.
            m.setUpdateTime(System.currentTimeMillis());
            m.children = convertNodeForXMind(child, mapId, id, idGen);
            list.add(m);
        }
        return list;
    }

    // XMind数据结构
    public static class XMindNode {
        /**
         * The XMind topic id is kept here, but convertNodeForXMind assigns new ids from IdGen
         * instead of using it.
         */
        public String id;
        public String title;
        public List<XMindNode> children = new ArrayList<>();
    }
}
