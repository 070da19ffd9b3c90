// Stand-in for the data-binding library's own BR (the runtime library is not served): the library
// module declares no variables of its own beyond "_all".
package com.android.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
