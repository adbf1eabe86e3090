/*
 * Stands for: the content database behind the stand-in servers. Loads the data files of
 * stubs/servers/data (books with tags and chapter titles, a pool of paragraphs for chapter text,
 * reviews and book lists) and answers lookups: keyword search, tags, chapters.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Data {

    static final class Tag {
        int id;
        int gender;
        String name;
    }

    static final class Book {
        int id;
        String name;
        String author;
        int gender;
        int[] tags;
        int words;
        String intro;
        String[] chapters;
        String push;
        boolean isDefault;

        /** The chapters the sites serve: the book's own plus the extraChapters setting (read per request). */
        int count() {
            String extra = StubServers.setting("extraChapters").trim();
            return chapters.length + (extra.isEmpty() ? 0 : Math.max(0, Integer.parseInt(extra)));
        }

        String chapterTitle(int n) {
            return "第" + n + "章 " + (n <= chapters.length ? chapters[n - 1] : "新章" + (n - chapters.length));
        }

        String cover() {
            return "http://api.reader.example/cover/" + id + ".png";
        }

        boolean hasTag(int tag) {
            for (int t : tags) {
                if (t == tag) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Review {
        int id;
        int bookId;
        String nick;
        String content;
        long time;
        int likes;
    }

    static final class BookList {
        int id;
        int typeId;
        String title;
        String content;
        int[] books;
        String[] remarks;
        long time;
        int hot;
        int recommend;
    }

    static final class ListType {
        int id;
        String name;
    }

    static final class Community {
        List<Review> reviews;
        List<ListType> listTypes;
        List<BookList> booklists;
    }

    static final class Books {
        List<Tag> tags;
        List<JsonObject> books;
        List<Book> audio;
    }

    final List<Tag> tags;
    final List<Book> books = new ArrayList<>();
    final List<Book> audioBooks; // the audio site's own books (AudioSite), on no other site
    final Community community;
    final String[] paragraphs;

    private Data(Books b, Community c, String[] paragraphs) {
        tags = b.tags;
        Gson gson = new Gson();
        for (JsonObject o : b.books) {
            Book book = gson.fromJson(o, Book.class);
            book.isDefault = o.has("default") && o.get("default").getAsBoolean();
            books.add(book);
        }
        audioBooks = b.audio;
        community = c;
        this.paragraphs = paragraphs;
    }

    static Data load() throws IOException {
        Gson gson = new Gson();
        return new Data(gson.fromJson(text("books.json"), Books.class),
                gson.fromJson(text("community.json"), Community.class),
                text("paragraphs.txt").trim().split("\n"));
    }

    static String text(String name) throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("/stubs/data/" + name)) {
            if (in == null) {
                throw new IOException("missing data file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    Book book(int id) {
        return book(id, books);
    }

    /** The book of this id in these books, or null. */
    Book book(int id, List<Book> in) {
        for (Book b : in) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    /** The book of this name (and author, when given), or null. */
    Book book(String name, String author) {
        for (Book b : books) {
            if (b.name.equals(name) && (author == null || author.isEmpty() || b.author.equals(author))) {
                return b;
            }
        }
        return null;
    }

    /**
     * Books matching a search keyword: name or author contains it, or it contains the name
     * (a query like "星河剑主 秋水寒"); exact names first, then name hits, then author hits.
     */
    List<Book> search(String keyword) {
        return search(keyword, books);
    }

    /** As search(keyword), in these books. */
    List<Book> search(String keyword, List<Book> in) {
        String kw = keyword.replace("小说", "").trim();
        List<Book> out = new ArrayList<>();
        if (kw.isEmpty()) {
            return out;
        }
        for (Book b : in) {
            if (b.name.contains(kw) || kw.contains(b.name) || b.author.contains(kw)
                    || anyWord(kw, b)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingInt(b -> rank(b, kw)));
        return out;
    }

    private static boolean anyWord(String kw, Book b) {
        for (String w : kw.split("\\s+")) {
            if (w.length() > 1 && (b.name.contains(w) || b.author.equals(w))) {
                return true;
            }
        }
        return false;
    }

    private static int rank(Book b, String kw) {
        if (b.name.equals(kw) || kw.startsWith(b.name)) {
            return 0;
        }
        return b.name.contains(kw) ? 1 : 2;
    }

    /**
     * Plain text of chapter n (1-based) as paragraphs: chapter 1 has six, the others four,
     * taken from the paragraph pool by book and chapter.
     */
    List<String> chapterText(Book b, int n) {
        List<String> out = new ArrayList<>();
        int count = n == 1 ? 6 : 4;
        for (int i = 0; i < count; i++) {
            out.add(paragraphs[(b.id * 11 + n * 7 + i * 3) % paragraphs.length]);
        }
        return out;
    }
}
