/*
 * Wraps any non-null object as a Glide cache key whose equality, hash and disk-cache digest all
 * come from the wrapped object.
 */
package app.key;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    public final Object object;

    public ObjectKey(Object obj) {
        Objects.requireNonNull(obj, "Argument must not be null");
        object = obj;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk digest uses toString while equals uses equals, so objects equal in memory but
        // printing differently give different disk keys.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey that = (ObjectKey) o;
            return object.equals(that.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
