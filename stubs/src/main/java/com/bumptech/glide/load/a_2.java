// Plain stand-in: Glide's DataSource under its short name; constants match DataSource by name.
package com.bumptech.glide.load;

public enum a_2 {
    LOCAL, REMOTE
}
