/*
 * Orders File objects by last-modified time, descending; both constructors ignore their arguments.
 */
package app.preview;

import com.renritix.tiklive.GalleryActivity;

import java.io.File;
import java.util.Comparator;

// newest files first
public class FileDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        // The arguments are swapped to reverse the order. A missing file reports 0 and so sorts
        // last.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    public FileDateComparator(GalleryActivity activity) {
    }

    public FileDateComparator() {
    }
}
