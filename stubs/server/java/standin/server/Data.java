/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * Data: the small data folder beside the server, read once at start (see data/README.txt):
 * app config, ad tabs, version, ad slots, books with chapter texts, categories, rank lists,
 * store channels, seeded users and their records (user/records.json, which the routes change in
 * memory: coins gained and spent, VIP bought). Strings may hold "{base}", replaced by the server's
 * base URL when served. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    final Path dir;
    final JsonObject appInfo;
    final JsonObject adTabs;
    final JsonObject version;
    final JsonObject ttsVoice;
    final JsonObject adSlots;
    final JsonArray categories;
    final JsonArray ranks;
    final JsonArray channels;
    final JsonArray seedUsers;
    /** user/records.json: each user's records, kept and changed in memory (lock on it). */
    final JsonObject records;
    final List<Book> books;
    private final Map<Integer, Book> bookById = new LinkedHashMap<Integer, Book>();

    private Data(Path dir) throws IOException {
        this.dir = dir;
        appInfo = readObject("app/app-info.json");
        adTabs = readObject("app/ad-tabs.json");
        version = readObject("app/version.json");
        ttsVoice = readObject("app/tts-voice.json");
        adSlots = readObject("ads/slots.json");
        categories = readArray("books/categories.json");
        ranks = readArray("books/ranks.json");
        channels = readArray("store/channels.json");
        seedUsers = readArray("users.json");
        records = readObject("user/records.json");
        List<Book> list = new ArrayList<Book>();
        for (JsonElement e : readArray("books/books.json")) {
            Book b = new Book(e.getAsJsonObject());
            list.add(b);
            bookById.put(b.id, b);
        }
        books = Collections.unmodifiableList(list);
    }

    static Data load(Path dir) {
        if (dir == null || !Files.isDirectory(dir)) {
            throw new IllegalArgumentException("stand-in data folder not found: " + dir);
        }
        try {
            return new Data(dir.toAbsolutePath().normalize());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data folder " + dir + ": " + e, e);
        }
    }

    Book book(int id) {
        return bookById.get(id);
    }

    /** The book's chapter with this id, or null. */
    Chapter chapter(int bookId, int chapterId) {
        Book b = bookById.get(bookId);
        return b == null ? null : b.chapter(chapterId);
    }

    private String read(String rel) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(rel)), StandardCharsets.UTF_8);
    }

    private JsonObject readObject(String rel) throws IOException {
        return JsonParser.parseString(read(rel)).getAsJsonObject();
    }

    private JsonArray readArray(String rel) throws IOException {
        return JsonParser.parseString(read(rel)).getAsJsonArray();
    }

    /** A deep copy of e with "{base}" in every string replaced by base. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), withBase(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(withBase(x, base));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isString() && p.getAsString().contains("{base}")) {
            return new JsonPrimitive(p.getAsString().replace("{base}", base));
        }
        return p;
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsInt();
        } catch (RuntimeException notNumber) {
            return def;
        }
    }

    /** A book of books/books.json; its chapter texts are books/<bookId>/<chapterId>.txt. */
    final class Book {
        final int id;
        final String name;
        final String author;
        final int categoryId;
        /** 1 serial, 2 finished. */
        final int status;
        /** "boy", "girl" or "all". */
        final String sex;
        final JsonObject raw;
        final List<Chapter> chapters;

        Book(JsonObject raw) throws IOException {
            this.raw = raw;
            id = num(raw, "id", 0);
            name = str(raw, "name", "");
            author = str(raw, "author", "");
            categoryId = num(raw, "categoryId", 0);
            status = num(raw, "status", 1);
            sex = str(raw, "sex", "all");
            List<Chapter> list = new ArrayList<Chapter>();
            JsonArray cs = raw.getAsJsonArray("chapters");
            int index = 0;
            if (cs != null) {
                for (JsonElement ce : cs) {
                    JsonObject co = ce.getAsJsonObject();
                    int cid = num(co, "id", 0);
                    // The app counts a chapter's number as its id minus the book id.
                    if (cid != id + index + 1) {
                        throw new IllegalStateException("book " + id + ": chapter " + (index + 1) + " must have id "
                                + (id + index + 1) + ", not " + cid);
                    }
                    String text = read("books/" + id + "/" + cid + ".txt");
                    list.add(new Chapter(cid, id, ++index, str(co, "name", ""), num(co, "vip", 0) == 1, text));
                }
            }
            chapters = Collections.unmodifiableList(list);
        }

        /** The chapter with this id, or null. */
        Chapter chapter(int chapterId) {
            int i = chapterId - id - 1;
            return i >= 0 && i < chapters.size() ? chapters.get(i) : null;
        }

        /** Word count: the characters of all chapter texts, white space left out. */
        int words() {
            int n = 0;
            for (Chapter c : chapters) n += c.words();
            return n;
        }

        /** The book's fields from books.json (chapters left out) plus the counts computed here. */
        JsonObject json(String base) {
            JsonObject o = withBase(raw, base).getAsJsonObject();
            o.remove("chapters");
            o.addProperty("words", words());
            o.addProperty("chapterCount", chapters.size());
            if (!chapters.isEmpty()) {
                Chapter first = chapters.get(0);
                Chapter last = chapters.get(chapters.size() - 1);
                o.addProperty("firstChapterId", first.id);
                o.addProperty("lastChapterId", last.id);
                o.addProperty("lastChapterName", last.name);
            }
            return o;
        }
    }

    /** A chapter; a book's chapters have the ids bookId + 1, bookId + 2, ... */
    static final class Chapter {
        final int id;
        final int bookId;
        /** 1-based position in its book. */
        final int index;
        final String name;
        final boolean vip;
        final String text;

        Chapter(int id, int bookId, int index, String name, boolean vip, String text) {
            this.id = id;
            this.bookId = bookId;
            this.index = index;
            this.name = name;
            this.vip = vip;
            this.text = text;
        }

        int words() {
            int n = 0;
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) n++;
            }
            return n;
        }
    }
}
