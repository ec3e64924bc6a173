/*
 * Maps a Contentful entry of content type newsItemCategory, the type that a news item's category
 * field links to, onto public fields for its system metadata and its content.
 */
package fi.welvofen.android.ekirja.news;

import com.contentful.java.cda.TransformQuery.ContentfulEntryModel;
import com.contentful.java.cda.TransformQuery.ContentfulField;
import com.contentful.java.cda.TransformQuery.ContentfulSystemField;

@ContentfulEntryModel("newsItemCategory")
public class ContentfulNewsItemCategory {

    @ContentfulSystemField
    public String id;

    @ContentfulSystemField
    public String createdAt;

    @ContentfulSystemField
    public String updatedAt;

    @ContentfulSystemField
    public String locale;

    @ContentfulField
    public String value;

    @ContentfulField
    public String url;

    /**
     * Boxed, so it stays null when the entry does not set this field.
     */
    @ContentfulField
    public Boolean mainCategory;
}
