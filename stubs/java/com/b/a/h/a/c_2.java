// Stand-in for the image loading library's animation type handed to targets (none is ever run; targets get null).
package com.b.a.h.a;

public interface c_2<T> {
}
