// Stand-in for the Readium SDK's Container (native library, not served): the EPUB zip and its packages.
package org.readium.sdk.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Container {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static final List<String> XML_ENTITIES = Arrays.asList("amp", "lt", "gt", "quot", "apos");
    private static final Map<String, Integer> HTML_ENTITIES = new HashMap<>();

    static {
        String[] names = {"nbsp", "ndash", "mdash", "hellip", "lsquo", "rsquo", "ldquo", "rdquo", "copy", "shy"};
        int[] codes = {160, 8211, 8212, 8230, 8216, 8217, 8220, 8221, 169, 173};
        for (int i = 0; i < names.length; i++) HTML_ENTITIES.put(names[i], codes[i]);
    }

    /**
     * A counter from 1, not a native address as in Readium; no two containers in one process share
     * it.
     */
    private final long mNativePtr = NEXT_ID.getAndIncrement();
    private final ZipFile mZip;
    private final List<Package> mPackages = new ArrayList<>();

    Container(String path) throws Exception {
        mZip = new ZipFile(path);
        try {
            Document doc = parseXml(mZip, "META-INF/container.xml");
            NodeList rootFiles = doc.getElementsByTagNameNS("*", "rootfile");
            for (int i = 0; i < rootFiles.getLength(); i++) {
                Element rootFile = (Element) rootFiles.item(i);
                String opfPath = rootFile.getAttribute("full-path");
                String mediaType = rootFile.getAttribute("media-type");
                if (!opfPath.isEmpty() && (mediaType.isEmpty() || mediaType.equals("application/oebps-package+xml"))) {
                    mPackages.add(new Package(mZip, opfPath));
                }
            }
            if (mPackages.isEmpty()) {
                throw new IOException("No package in META-INF/container.xml");
            }
        } catch (Exception e) {
            mZip.close();
            throw e;
        }
    }

    /** Parses an XML file of the zip; a DOCTYPE is dropped and HTML-only entities become characters. */
    static Document parseXml(ZipFile zip, String entryName) throws Exception {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            throw new IOException("Missing " + entryName);
        }
        String xml;
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            xml = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        }
        xml = xml.replaceFirst("(?s)<!DOCTYPE[^>\\[]*(\\[.*?\\])?\\s*>", "");
        Matcher m = Pattern.compile("&([A-Za-z][A-Za-z0-9]*);").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String replacement = XML_ENTITIES.contains(name) ? m.group()
                    : HTML_ENTITIES.containsKey(name) ? "&#" + HTML_ENTITIES.get(name) + ";" : "&amp;" + name + ";";
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(sb.toString())));
    }

    /** The key the app files this container under; unique within the process. */
    public long getNativePtr() {
        return mNativePtr;
    }

    public Package getDefaultPackage() {
        return mPackages.get(0);
    }

    public void close() {
        try {
            mZip.close();
        } catch (IOException ignored) {
        }
    }
}
