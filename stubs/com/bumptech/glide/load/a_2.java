// Stand-in for Glide's DataSource under its obfuscated name (com.bumptech.glide.load.a_2), written for this build.
package com.bumptech.glide.load;

public interface a_2 {
}
