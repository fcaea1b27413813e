package book.bean;

import java.io.Serializable;

/**
 * Books handed to the reader.
 */
public class Recommend {

    /** One book: its id, author and title; isFromSD marks a book stored on the device. */
    public static class RecommendBooks implements Serializable {
        public String _id;
        public String author;
        public String title;
        public boolean isFromSD;
    }
}
