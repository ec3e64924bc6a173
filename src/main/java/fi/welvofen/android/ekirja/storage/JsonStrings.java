/*
 * Names the JSON keys used for books, reading locations, audiobooks and related records, as string
 * constants grouped in nested interfaces. Constants are shared through interface inheritance.
 * Locations gets READ_STATUS, READ_START and READ_COMPLETE from ReadingStatus. Publisher,
 * Category, Author and Book get ID, NAME and PATH from JsonStringBase. AudioBookDetails extends
 * Author, so it also has TITLE, ROLE and SORT_NAME. JSON keys are case-sensitive, so each value
 * has to match the payload spelling exactly.
 */
package fi.welvofen.android.ekirja.storage;

public interface JsonStrings {
    String BOOK = "book";
    String BOOKS = "books";
    String LOCATIONS = "locations";

    /**
     * All strings which are mapped against mobile book reading locations table
     */
    interface Locations extends ReadingStatus {
        /**
         * Keys of one reading-location record. The ReadingStatus keys are inherited, so they are
         * reachable as Locations.READ_STATUS and the like.
         */
        String DEVICE_NAME = "devicename";
        String LOCATION_TYPE = "locationtype";
        String LOCATION_VALUE = "locationvalue";
        String TIMESTAMP = "timestamp";
        String AUDIO_POSITION = "audioposition";
        String AUDIO_CHAPTER = "audiochapter";
        String READ_IN_PROGRESS = "readingprogress";
        String SELECTED_TEXT = "selectedtext";
        String NOTE = "note";
        String BOOK_ID = "bookid";
        String LOCATION_ID = "locationid";



    }

    /**
     * These keys are camelCase, while the Locations keys are all lowercase; both spellings are
     * literal key names.
     */
    interface ReadingStatus {
        String READ_STATUS = "readStatus";
        String READ_START = "readStart";
        String READ_COMPLETE = "readComplete";
    }

    /**
     * All strings which are mapped against mobile book reading locations table
     */
    @Deprecated
    interface LocationsOld {
        /**
         * Older location layout with start and end positions and page numbers. It shares
         * devicename, locationtype, timestamp, bookid and locationid with Locations, but does not
         * extend ReadingStatus.
         */
        String DEVICE_NAME = "devicename";
        String LOCATION_TYPE = "locationtype";
        String LOCATION_START = "locationstart";
        String LOCATION_END = "locationend";
        String TIMESTAMP = "timestamp";
        String PAGENUMBER = "pagenumber";
        String PAGENUMBER_END = "pagenumberend";
        String HIGHLIGHTED = "highlighted";
        String HIGHLIGHT_TEXT = "highlighttext";
        String COMMENT = "comment";
        String COLOR = "color";
        String BOOKID = "bookid";
        String LOCATION_ID = "locationid";

    }

    /**
     * FILE_SIZE here is "size", unlike "fileSize" in AudioBookDetails and "filesize" in Book, so
     * take the constant from the interface that matches the record.
     */
    interface AudioBook {
        String URL = "url";
        String DURATION = "duration";
        String FILE_SIZE = "size";
        String CHAPTERS = "chapters";
    }

    interface ContentType {
        String MIME_TYPE = "mimetype";
        String PROTECTION = "protection";
        String FILE_TYPE = "filetype";
    }

    interface CoverImageAttr {
        String WIDTH = "width";
        String HEIGHT = "height";
    }

    interface Rating {
        String USER_GRADE = "userGrade";
        String AVERAGE = "average";
        String COUNT = "count";
    }


    interface JsonStringBase {
        String ID = "id";
        String NAME = "name";
        String PATH = "path";
    }

    /**
     * Adds no keys; it only exposes ID, NAME and PATH under the Publisher name.
     */
    interface Publisher extends JsonStringBase {}

    interface Category extends JsonStringBase {
        String PARENT = "parent";
    }

    /**
     * LENGTH, FILE_SIZE, READERS and STREAM are added on top of every Author and JsonStringBase
     * key.
     */
    interface AudioBookDetails extends Author {
        String LENGTH = "length";
        String FILE_SIZE = "fileSize";
        String READERS = "readers";
        String STREAM = "stream";
    }

    interface Author extends JsonStringBase  {
        String TITLE = "title";
        String ROLE = "role";
        String SORT_NAME = "sortName";
    }

    interface Book extends JsonStringBase{
        String ALTERNATIVE_BOOK_FORMATS = "altBookFormats";
        String AUDIO_BOOK_DETAILS = "audioBookDetails";
        String CATEGORIES = "categories";
        String PUBLISHED_TIMESTAMP = "publishedTimestamp";
        String COVER_IMAGE_ATTR = "coverImageAttr";
        String COVER_IMAGE = "coverImage";
        String COVER_IMAGE_800 = "coverImage800";
        String COVER_THUMBNAIL_IMAGE = "coverThumbnailImage";
        String ISBN = "isbn";
        String MODIFIED = "modified";
        String LANGUAGE = "language";
        String STNER = "stner";
        String DESCRIPTION = "description";
        String RATING = "rating";
        String CONTENT_TYPE = "contentType";
        /**
         * The constant is named CONTENT_VERSION, but the key it yields is "contentRevision".
         */
        String CONTENT_VERSION = "contentRevision";
        String FILE_SIZE = "filesize";
        String PRICE = "price";
        String CURRENT_PRICE = "currentPrice";
        String ORDER_ID = "orderId";
        String PAGE_COUNT = "pageCount";
        String PUBLISHED = "published";
        String ORIGIN = "origin";
        String PUBLISHER = "publisher";
        String WEB_READ_AVAILABLE = "webReadAvailable";
        String WISHED_LIST = "wishlisted";
        /**
         * Book does not extend Author, so it declares its own TITLE with the same "title" value.
         */
        String TITLE  = "title";
        String AUTHORS = "authors";

    }

}
