/*
 * Wraps an OkHttp RequestBody to report upload progress. writeTo sends the wrapped body's bytes
 * through a ProgressSink, which passes each chunk to the real sink and then counts it in a
 * Progress through Progress.changeProgress. Each update goes to listener when one is set;
 * otherwise a ProgressRunnable is posted through OkGo's mDelivery. Length and content type come
 * from the wrapped body.
 */
package net.galletro;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度类
 *
 * */
public class ProgressRequestBody<T> extends RequestBody {
    /*真实的请求体*/
    public RequestBody source;
    public Callback<T> callback;

    public interface ProgressListener {
        public void onProgress(Progress progress);
    }

    public ProgressRequestBody(RequestBody source, Callback<T> callback) {
        this.source   = source;
        this.callback = callback;
    }

    @Override
    public long contentLength()  {
        try {
            return source.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    } //获取数据量

    @Override
    public MediaType contentType() {
        return source.contentType();
    }

    /*进度写入接口*/
    public ProgressListener listener;

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        /*将系统提供的类覆写,由覆写类再继续调用原版类*/
        ProgressSink forwardingSink = new ProgressSink(sink);
        // Okio.buffer holds writes until flushed, so the flush after source.writeTo pushes the
        // last bytes through ProgressSink.
        BufferedSink bufferedSink = Okio.buffer(forwardingSink);

        /*写入数据*/
        source.writeTo(bufferedSink);

        //刷新数据
        bufferedSink.flush();
    }

    /*继承已实现函数化的ForwardingSink*/
    public final class ProgressSink extends ForwardingSink {
        /*进度信息*/
        public Progress progress;

        public ProgressSink(Sink delegate) {
            super(delegate);
            progress = new Progress();
            // Each writeTo makes a new sink, so progress starts from zero on every write, with
            // totalSize read once here.
            progress.totalSize = contentLength();
        }

        /*作用:写入Sink一个缓冲区*/
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The chunk reaches the real sink before it is counted, so progress never runs ahead
            // of bytes written.
            super.write(source, byteCount);
            Progress.changeProgress(progress, byteCount, new Progress.Action() {
                @Override
                public void call(Progress progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                    else{
                        ProgressRunnable runnable = new ProgressRunnable(ProgressRequestBody.this, progress);
                        OkGo.OkGoHolder.holder.mDelivery.post(runnable);
                    }

                }
            });
        }
    }
}
