// Stand-in for Bukkit's BookMeta: the title, author and pages of a written book.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
    private String title;
    private String author;
    private List<String> pages = new ArrayList<String>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    public List<String> getPages() {
        return new ArrayList<String>(pages);
    }

    public void setPages(List<String> newPages) {
        pages = new ArrayList<String>(newPages);
    }

    public void setPages(String... newPages) {
        setPages(Arrays.asList(newPages));
    }

    /**
     * Pages are added as given, with no limit on how many there are or how long each is, unlike
     * CraftBukkit's book meta, which enforces both.
     */
    public void addPage(String... newPages) {
        pages.addAll(Arrays.asList(newPages));
    }

    @Override
    public boolean isEmpty() {
        return title == null && author == null && pages.isEmpty();
    }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = new ArrayList<String>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookMeta)) {
            return false;
        }
        BookMeta b = (BookMeta) o;
        return Objects.equals(title, b.title) && Objects.equals(author, b.author) && pages.equals(b.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, author, pages);
    }

    @Override
    public String toString() {
        return "\"" + title + "\" by " + author + " " + pages;
    }
}
