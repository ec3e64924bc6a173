/*
 * Groups the enums used to filter and sort the book list. Each enum's getByValue maps an int back
 * to the constant with that ordinal by a linear search. Any unmatched number yields the first
 * constant, which is ALL for filters and BOOK_TITLE for sorting. Because the ints are ordinals,
 * the order of the constants is the encoding: inserting or reordering constants changes which
 * option a stored number selects. FilterOption turns its numeric ids into these constants through
 * getByValue.
 */
package fi.welvofen.android.ekirja.storage.model;

public final class Constraint {
    // private ctor to avoid instantiation
    private Constraint() {
    }

    // --------------------------------------------------
    // Filtering options
    // --------------------------------------------------
    public enum BookFilteringTypeOption {
        /**
         * A book-type FilterOption id maps to these ordinals, so id 2 selects AUDIO_BOOK.
         */
        ALL, E_BOOK, AUDIO_BOOK;

        public static BookFilteringTypeOption getByValue(final int value) {
            // Starts from ALL, so a negative or too-large value yields ALL instead of an
            // exception.
            BookFilteringTypeOption opt = ALL;
            for (BookFilteringTypeOption filteringOpt : BookFilteringTypeOption.values()) {
                if (filteringOpt.ordinal() == value) {
                    opt = filteringOpt;
                    break;
                }
            }
            return opt;
        }
    }

    public enum BookFilteringReadStatusOption {
        /**
         * Ordinals run 0 to 4, with UNREAD last at 4.
         */
        ALL, NEW, IN_PROGRESS, READ, UNREAD;

        public static BookFilteringReadStatusOption getByValue(final int value) {
            BookFilteringReadStatusOption opt = ALL;
            for (BookFilteringReadStatusOption filteringOpt : BookFilteringReadStatusOption.values()) {
                if (filteringOpt.ordinal() == value) {
                    opt = filteringOpt;
                    break;
                }
            }
            return opt;
        }
    }

    public enum BookFilteringLanguageOption {
        /**
         * ALL occupies ordinal 0, so the language constants start at 1, with fin at 1 and rus at
         * 4.
         */
        ALL, fin, eng, swe, rus;

        public static BookFilteringLanguageOption getByValue(final int value) {
            BookFilteringLanguageOption opt = ALL;
            for (BookFilteringLanguageOption filteringOpt : BookFilteringLanguageOption.values()) {
                if (filteringOpt.ordinal() == value) {
                    opt = filteringOpt;
                    break;
                }
            }
            return opt;
        }
    }

    public enum BookFilteringLocationOption {
        ALL, DEVICE, CLOUD;

        public static BookFilteringLocationOption getByValue(final int value) {
            BookFilteringLocationOption opt = ALL;
            for (BookFilteringLocationOption filteringOpt : BookFilteringLocationOption.values()) {
                if (filteringOpt.ordinal() == value) {
                    opt = filteringOpt;
                    break;
                }
            }
            return opt;
        }
    }

    // --------------------------------------------------
    // Sort options
    // --------------------------------------------------
    public enum BookSortingOption {
        BOOK_TITLE, AUTHOR, DATE_ADDED, LATEST;

        public static BookSortingOption getByValue(final int value) {
            // BOOK_TITLE is the fallback for any unmatched value.
            BookSortingOption sortingOpt = BOOK_TITLE;
            for (BookSortingOption opt : BookSortingOption.values()) {
                if (opt.ordinal() == value) {
                    sortingOpt = opt;
                    break;
                }
            }
            return sortingOpt;
        }
    }
}
