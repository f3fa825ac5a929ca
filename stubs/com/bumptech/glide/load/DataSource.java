// Stand-in for Glide's DataSource (com.bumptech.glide.load), written for this build.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE
}
