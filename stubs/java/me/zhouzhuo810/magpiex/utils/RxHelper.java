// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.widget.TextView;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Results are delivered on the main thread.
 */
public class RxHelper {

    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Disposable timer(long delay, TimeUnit unit, Consumer<? super Long> onNext) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    public static Disposable timer(long delay, TimeUnit unit, Consumer<? super Long> onNext, Consumer<? super Throwable> onError) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    public static Disposable interval(long period, TimeUnit unit, Consumer<? super Long> onNext) {
        return Observable.interval(period, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    /**
     * Emits 0, 1, ... count - 1, one a second starting now, then completes.
     */
    public static Disposable countDown(long count, Consumer<? super Long> onNext, Action onComplete) {
        return Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, Throwable::printStackTrace, onComplete);
    }

    /**
     * Reports a text change once the text has stayed unchanged for millis.
     */
    public static Disposable debounce(TextView view, long millis, Consumer<? super TextViewTextChangeEvent> onNext, Consumer<? super Throwable> onError) {
        return RxTextView.textChangeEvents(view)
                .skipInitialValue()
                .debounce(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
