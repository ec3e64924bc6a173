/*
 * Maps a Contentful entry of content type newsItem onto public fields, so that a Contentful
 * transform query can fill in its system metadata and content fields, including a linked category
 * entry and a cover asset.
 */
package fi.welvofen.android.ekirja.news;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.TransformQuery.ContentfulEntryModel;
import com.contentful.java.cda.TransformQuery.ContentfulField;
import com.contentful.java.cda.TransformQuery.ContentfulSystemField;

@ContentfulEntryModel("newsItem")
public class ContentfulNewsItem {

    @ContentfulSystemField
    public String id;

    @ContentfulSystemField
    public String createdAt;

    @ContentfulSystemField
    public String updatedAt;

    @ContentfulSystemField
    public String locale;

    @ContentfulField
    public String title;

    /**
     * Linked entry, which is itself mapped through the newsItemCategory model.
     */
    @ContentfulField
    public ContentfulNewsItemCategory category;

    @ContentfulField
    public String visibleForUsers;

    @ContentfulField
    public CDAAsset cover;

    @ContentfulField
    public String url;

    @ContentfulField
    public String startDate;

    @ContentfulField
    public String endDate;
}
