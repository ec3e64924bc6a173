// Stand-in for the Readium SDK's Package (native library, not served): an EPUB package read from its OPF, manifest, spine and nav document or NCX.
package org.readium.sdk.android;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Package {
    private static final String OPS_NS = "http://www.idpf.org/2007/ops";

    private final ZipFile mZip;
    /** Folder of the OPF inside the zip, "" or ending with '/'. */
    private final String mBasePath;
    private final Map<String, ManifestItem> mItemsById = new LinkedHashMap<>();
    private final Map<String, ManifestItem> mItemsByPath = new HashMap<>();
    private final List<SpineItem> mSpineItems = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<String> mCreators = new ArrayList<>();
    private String mPublisher = "";
    private String mLanguage = "";
    private String mRenditionLayout = "";
    private String mDirection = "";
    private String mCoverId = "";
    private NavigationTable mTableOfContents;

    Package(ZipFile zip, String opfPath) throws Exception {
        mZip = zip;
        mBasePath = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
        Element root = Container.parseXml(zip, opfPath).getDocumentElement();

        for (Element e : children(root, "title", true)) mTitles.add(text(e));
        for (Element e : children(root, "creator", true)) mCreators.add(text(e));
        for (Element e : children(root, "publisher", true)) if (mPublisher.isEmpty()) mPublisher = text(e);
        for (Element e : children(root, "language", true)) if (mLanguage.isEmpty()) mLanguage = text(e);
        for (Element meta : children(root, "meta", true)) {
            if ("rendition:layout".equals(meta.getAttribute("property"))) mRenditionLayout = text(meta);
            if ("cover".equals(meta.getAttribute("name"))) mCoverId = meta.getAttribute("content");
        }
        for (Element e : children(root, "item", true)) {
            ManifestItem item = new ManifestItem(e.getAttribute("id"), e.getAttribute("href"),
                    e.getAttribute("media-type"), e.getAttribute("properties"));
            mItemsById.put(item.mId, item);
            mItemsByPath.put(normalize(decode(item.mHref)), item);
        }
        String ncxId = "";
        for (Element spine : children(root, "spine", true)) {
            mDirection = spine.getAttribute("page-progression-direction");
            ncxId = spine.getAttribute("toc");
            for (Element ref : children(spine, "itemref", false)) {
                ManifestItem item = mItemsById.get(ref.getAttribute("idref"));
                if (item != null) {
                    mSpineItems.add(new SpineItem(ref.getAttribute("idref"), item,
                            ref.getAttribute("properties"), !"no".equals(ref.getAttribute("linear"))));
                }
            }
        }

        ManifestItem nav = null;
        for (ManifestItem item : mItemsById.values()) {
            if (item.hasProperty("nav")) nav = item;
        }
        if (nav != null) {
            mTableOfContents = readNavDocument(nav.mHref);
        } else if (mItemsById.containsKey(ncxId)) {
            mTableOfContents = readNcx(mItemsById.get(ncxId).mHref);
        } else {
            mTableOfContents = new NavigationTable("", "");
        }
    }

    private NavigationTable readNavDocument(String href) throws Exception {
        Element root = Container.parseXml(mZip, mBasePath + normalize(decode(href))).getDocumentElement();
        Element tocNav = null;
        for (Element nav : children(root, "nav", true)) {
            if ((" " + nav.getAttributeNS(OPS_NS, "type") + " ").contains(" toc ")) {
                tocNav = nav;
                break;
            }
            if (tocNav == null) tocNav = nav;
        }
        String title = "";
        if (tocNav != null) {
            for (Element h : children(tocNav, "*", false)) {
                if (h.getLocalName().matches("h[1-6]")) title = text(h);
            }
        }
        NavigationTable table = new NavigationTable(title, href);
        if (tocNav != null) {
            for (Element ol : children(tocNav, "ol", false)) addNavList(table, ol, href);
        }
        return table;
    }

    private void addNavList(NavigationElement parent, Element ol, String docHref) {
        for (Element li : children(ol, "li", false)) {
            NavigationElement element = null;
            for (Element label : children(li, "*", false)) {
                if ("a".equals(label.getLocalName()) && !label.getAttribute("href").isEmpty()) {
                    element = new NavigationPoint(text(label), resolve(docHref, label.getAttribute("href")));
                } else if ("a".equals(label.getLocalName()) || "span".equals(label.getLocalName())) {
                    element = new NavigationElement(text(label));
                }
                if (element != null) break;
            }
            if (element == null) continue;
            parent.getChildren().add(element);
            for (Element sub : children(li, "ol", false)) addNavList(element, sub, docHref);
        }
    }

    private NavigationTable readNcx(String href) throws Exception {
        Element root = Container.parseXml(mZip, mBasePath + normalize(decode(href))).getDocumentElement();
        String title = "";
        for (Element docTitle : children(root, "docTitle", false)) title = text(docTitle);
        NavigationTable table = new NavigationTable(title, href);
        for (Element navMap : children(root, "navMap", false)) addNcxPoints(table, navMap, href);
        return table;
    }

    private void addNcxPoints(NavigationElement parent, Element node, String docHref) {
        for (Element point : children(node, "navPoint", false)) {
            String label = "";
            String src = "";
            for (Element navLabel : children(point, "navLabel", false)) label = text(navLabel);
            for (Element content : children(point, "content", false)) src = content.getAttribute("src");
            NavigationPoint navigationPoint = new NavigationPoint(label, resolve(docHref, src));
            parent.getChildren().add(navigationPoint);
            addNcxPoints(navigationPoint, point, docHref);
        }
    }

    /** Child elements by local name ("*" for any); with deep, all descendants in document order. */
    private static List<Element> children(Element parent, String localName, boolean deep) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
                if ("*".equals(localName) || name.equals(localName)) result.add(e);
                if (deep) result.addAll(children(e, localName, true));
            }
        }
        return result;
    }

    private static String text(Element e) {
        return e.getTextContent().replaceAll("\\s+", " ").trim();
    }

    /** Resolves href against the document docHref; both are relative to the base path. */
    static String resolve(String docHref, String href) {
        int hash = href.indexOf('#');
        String path = hash >= 0 ? href.substring(0, hash) : href;
        String fragment = hash >= 0 ? href.substring(hash) : "";
        if (path.isEmpty()) {
            return docHref + fragment;
        }
        return normalize(docHref.substring(0, docHref.lastIndexOf('/') + 1) + path) + fragment;
    }

    /** Drops "." and resolves ".." segments. */
    static String normalize(String path) {
        Deque<String> parts = new ArrayDeque<>();
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) parts.removeLast();
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.addLast(part);
            }
        }
        return String.join("/", parts);
    }

    static String decode(String href) {
        try {
            return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return href;
        }
    }

    public String getTitle() {
        return mTitles.isEmpty() ? "" : mTitles.get(0);
    }

    public String getFullTitle() {
        return String.join(": ", mTitles);
    }

    public String getAuthors() {
        return String.join(", ", mCreators);
    }

    public String getPublisher() {
        return mPublisher;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /** "pre-paginated" or "reflowable" (the default). */
    public String getRenditionLayout() {
        return mRenditionLayout.isEmpty() ? "reflowable" : mRenditionLayout;
    }

    /** Folder of the OPF inside the zip, ending with '/'; "/" when the OPF is at the root. */
    public String getBasePath() {
        return mBasePath.isEmpty() ? "/" : mBasePath;
    }

    public List<SpineItem> getSpineItems() {
        return mSpineItems;
    }

    public NavigationTable getTableOfContents() {
        return mTableOfContents;
    }

    /** The manifest item at href (relative to the base path, plain or URL-encoded), or null. */
    public ManifestItem getManifestItem(String href) {
        int hash = href.indexOf('#');
        return mItemsByPath.get(normalize(decode(hash >= 0 ? href.substring(0, hash) : href)));
    }

    public ManifestItem getCoverManifestItem() {
        for (ManifestItem item : mItemsById.values()) {
            if (item.hasProperty("cover-image")) return item;
        }
        return mItemsById.get(mCoverId);
    }

    /**
     * Opens the file at href, relative to the base path or else to the zip's root; null when the
     * zip holds no such file.
     */
    public InputStream getRawInputStream(String href) {
        String path = normalize(decode(href));
        ZipEntry entry = mZip.getEntry(normalize(mBasePath + path));
        if (entry == null) entry = mZip.getEntry(path);
        try {
            return entry == null || entry.isDirectory() ? null : mZip.getInputStream(entry);
        } catch (IOException e) {
            return null;
        }
    }

    /** The package as the reader page takes it: root URL, layout and spine. */
    public JSONObject toJSON() throws JSONException {
        JSONArray items = new JSONArray();
        for (SpineItem spineItem : mSpineItems) {
            items.put(new JSONObject()
                    .put("href", spineItem.getHref())
                    .put("idref", spineItem.getIdRef())
                    .put("media_type", spineItem.mItem.getMediaType())
                    .put("page_spread", spineItem.getPageSpread())
                    .put("rendition_layout", spineItem.getRenditionLayout())
                    .put("linear", spineItem.mLinear ? "yes" : "no"));
        }
        // Writes only rootUrl, the package layout and the spine, while the Readium SDK's toJSON
        // also writes media overlay data for the reader.
        return new JSONObject()
                .put("rootUrl", "/" + mBasePath)
                .put("rendition_layout", getRenditionLayout())
                .put("spine", new JSONObject()
                        .put("direction", mDirection.isEmpty() ? "ltr" : mDirection)
                        .put("items", items));
    }
}
