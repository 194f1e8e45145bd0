/*
 * Fills a .docx template from the app assets and writes the result into a Storage Access Framework
 * folder. generateDocxToSaf drives the whole path: it copies the asset to the cache directory,
 * unzips it into a work folder and rewrites word/document.xml with replacePlaceholders. It then
 * zips the folder back into a .docx with zipToDocx and zipFolder, and copies that file into the
 * chosen DocumentFile directory with copyFileToSaf. Each placeholder value becomes one or more
 * styled Word paragraphs built by generateParagraphXml, with text escaped by escapeXml. The cache
 * paths have fixed names, so every call works in, and afterwards removes, the same docx_temp
 * folder and temp_template.docx.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class DocxTemplateUtil {
    /**
     * Returns the URI string of the written document, or null if any step throws. targetFile must
     * be a SAF directory, and targetFileName names both the repacked cache file and the document
     * created there.
     */
    public static String generateDocxToSaf(
            Context context,
            String assetFileName,
            DocumentFile targetFile,
            String targetFileName,
            Map<String, String> replacements
    ) {
        File tempWorkDir = new File(context.getCacheDir(), "docx_temp");
        File tempTemplateFile = new File(context.getCacheDir(), "temp_template.docx");
        File tempTargetFile = new File(context.getCacheDir(), targetFileName);

        try {
            // 步骤1：把 assets 中的模板复制到缓存目录（作为临时模板）
            try (InputStream is = context.getAssets().open(assetFileName);
                 FileOutputStream fos = new FileOutputStream(tempTemplateFile)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the asset, which ends the loop through the '> 0'
                // test.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            }

            // 步骤2：解压DOCX模板
            unzipDocx(tempTemplateFile, tempWorkDir);

            // 步骤3：替换占位符
            File documentXml = new File(tempWorkDir, "word/document.xml");
            // Only the main body part is rewritten, so placeholders in headers, footers or other
            // parts are left as they are.
            replacePlaceholders(documentXml, replacements);

            // 步骤4：重新打包DOCX
            zipToDocx(tempWorkDir, tempTargetFile);

            // 步骤5：复制到SAF目录
            String safFileUri = copyFileToSaf(context, tempTargetFile, targetFile, targetFileName);

            // 清理临时文件
            deleteRecursively(tempWorkDir);
            // The temporary files are removed only after copyFileToSaf has finished reading
            // tempTargetFile.
            tempTemplateFile.delete();
            tempTargetFile.delete();

            return safFileUri;

        } catch (Exception e) {
            // A missing asset, an unreadable archive or a SAF error all end here; the caller sees
            // only null, after the same cleanup as the success path.
            e.printStackTrace();
            deleteRecursively(tempWorkDir);
            tempTemplateFile.delete();
            tempTargetFile.delete();
            return null;
        }
    }

    /**
     * Replaces any same-named file in targetDir by deleting it first, then creating a new document
     * with the .docx MIME type and filling it from sourceFile. Throws IOException when the
     * document or its output stream cannot be obtained.
     */
    public static String copyFileToSaf(
            Context context,
            File sourceFile,
            DocumentFile targetDir,
            String fileName
    ) throws IOException {
        // 如果SAF目录下已存在同名文件，先删除
        DocumentFile existingFile = targetDir.findFile(fileName);
        if (existingFile != null) {
            existingFile.delete();
        }

        // 在SAF目录下创建新文件
        DocumentFile newFile = targetDir.createFile("application/vnd.openxmlformats-officedocument.wordprocessingml.document", fileName);
        if (newFile == null) {
            throw new IOException("无法创建文件: " + fileName);
        }

        // 复制文件内容到SAF文件
        try (InputStream is = new FileInputStream(sourceFile);
             OutputStream os = context.getContentResolver().openOutputStream(newFile.getUri())) {
            if (os == null) {
                throw new IOException("无法打开输出流");
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        }

        return newFile.getUri().toString();
    }

    /* -------------------- 工具方法 -------------------- */
    public static void unzipDocx(File docxFile, File targetDir) throws IOException {
        // Each entry is extracted under targetDir with its relative path kept. The parent folders
        // of a file entry are created first, because a ZIP archive need not hold directory entries
        // for the folders of its files.
        byte[] buffer = new byte[1024];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(docxFile))) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                File newFile = new File(targetDir, zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    new File(newFile.getParent()).mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        // zis.read returns -1 at the end of the current entry rather than the
                        // whole archive, so this loop copies exactly one entry.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }
        }
    }

    // 生成符合 DOCX 标准的段落 XML
    private static String generateParagraphXml(String line) {
        // Builds one Word paragraph that holds the escaped line as a single run. The paragraph
        // mark and the run share the same East Asian font and w:sz 24, which OOXML counts in
        // half-points, so 12 pt.
        String escapedLine = escapeXml(line);
        return
                "<w:p>" +
                        "<w:pPr>" +
                        "<w:bidi w:val=\"0\"/>" +
                        "<w:rPr>" +
                        "<w:rFonts w:hint=\"eastAsia\" w:ascii=\"宋体\" w:hAnsi=\"宋体\" w:eastAsia=\"宋体\" w:cs=\"宋体\"/>" +
                        "<w:sz w:val=\"24\"/>" +
                        "<w:szCs w:val=\"24\"/>" +
                        "<w:lang w:val=\"en-US\"/>" +
                        "</w:rPr>" +
                        "</w:pPr>" +
                        "<w:r>" +
                        "<w:rPr>" +
                        "<w:rFonts w:hint=\"eastAsia\" w:ascii=\"宋体\" w:hAnsi=\"宋体\" w:eastAsia=\"宋体\" w:cs=\"宋体\"/>" +
                        "<w:sz w:val=\"24\"/>" +
                        "<w:szCs w:val=\"24\"/>" +
                        "<w:lang w:val=\"en-US\" w:eastAsia=\"zh-CN\"/>" +
                        "</w:rPr>" +
                        "<w:t>" + escapedLine + "</w:t>" +
                        "</w:r>" +
                        "<w:bookmarkStart w:id=\"0\" w:name=\"_GoBack\"/>" +
                        "<w:bookmarkEnd w:id=\"0\"/>" +
                        "</w:p>";
    }

    public static void replacePlaceholders(
            File xmlFile,
            Map<String, String> replacements
    ) throws IOException {
        // readLine strips the line terminators and they are not appended back, so the XML is
        // rejoined into a single line.
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(xmlFile), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        }

        String fileContent = content.toString();

        // Each value is split on '\n' and every piece becomes its own paragraph; the sequence
        // replaces every occurrence of ${key}. Example: key name with value "a\nb" turns "${name}"
        // into two paragraphs holding a and b. split drops trailing empty pieces, so "a\n" gives
        // one paragraph.
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            StringBuilder combinedXml = new StringBuilder();
            for (String line : value.split("\n")) {
                combinedXml.append(generateParagraphXml(line));
            }
            fileContent = fileContent.replace("${" + key + "}", combinedXml);
        }

        // Opening a FileOutputStream truncates the old document.xml before the new content is
        // written.
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8"))) {
            writer.write(fileContent);
        }
    }

    public static void zipToDocx(File sourceDir, File outputDocx) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(outputDocx);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            zipFolder(sourceDir, sourceDir, zos);
        }
    }

    /**
     * Walks sourceFile depth-first, and only regular files become entries, with no entries for
     * directories. URI relativize yields forward-slash names such as word/document.xml, the
     * separator ZIP entry names use.
     */
    public static void zipFolder(
            File rootDir,
            File sourceFile,
            ZipOutputStream zos
    ) throws IOException {
        if (sourceFile.isDirectory()) {
            for (File file : sourceFile.listFiles()) {
                zipFolder(rootDir, file, zos);
            }
        } else {
            String relativePath = rootDir.toURI().relativize(sourceFile.toURI()).getPath();
            try (FileInputStream fis = new FileInputStream(sourceFile)) {
                zos.putNextEntry(new ZipEntry(relativePath));
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Children are removed before their directory because File.delete fails on a non-empty
     * directory. Its boolean result is ignored, so failures pass silently.
     */
    public static void deleteRecursively(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            for (File child : fileOrDir.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDir.delete();
    }

    public static String escapeXml(String text) {
        if (text == null) return "";
        // "&" is replaced first; done later, it would turn the "&" of "&lt;" and the other
        // entities into "&amp;lt;". A null text yields an empty string.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
