// Stand-in for OkGo's Progress (com.lzy.okgo, not served): bytes expected and bytes done.
package com.lzy.okgo.model;

public class Progress {

    public long totalSize;

    public long currentSize;
}
