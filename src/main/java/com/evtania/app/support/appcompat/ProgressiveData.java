/*
 * Reports transfer progress of a typed job, including optional network metrics, and can be passed
 * between components as a Parcelable. describeProgress turns the counters into display text.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.Locale;

public class ProgressiveData implements Parcelable {
    private boolean done;
    private long proceed;
    private long total;
    private String type;
    private NetworkMetrics mMetrics;

    public ProgressiveData(String type, long proceed, long total, NetworkMetrics metrics, boolean done) {
        this.type = type;
        this.proceed = proceed;
        this.total = total;
        this.mMetrics = metrics;
        this.done = done;
    }

    /**
     * A done job always shows "100%", whatever its counts. A total below 1 means the size is
     * unknown, so the processed count is shown in whole kilobytes by integer division: 5000 gives
     * "4kb". Otherwise the ratio is formatted as a percentage in the default locale with at least
     * two decimals, so 1 of 3 gives "33.33%" under a US locale.
     */
    public String describeProgress() {
        if (done) {
            return "100%";
        }
        if (total < 1) {
            return proceed / 1024 + "kb";
        }
        double ratio = (double) proceed / (double) total;
        NumberFormat nf = NumberFormat.getPercentInstance(Locale.getDefault());
        nf.setMinimumFractionDigits(2);
        return nf.format(ratio);
    }

    public long getProceed() {
        return proceed;
    }

    public long getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isDone() {
        return done;
    }

    public NetworkMetrics getMetrics() {
        return mMetrics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, and any non-zero byte reads back as true. Field
        // order here must match the Parcel constructor: done, proceed, total, type, metrics.
        dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        dest.writeLong(this.proceed);
        dest.writeLong(this.total);
        dest.writeString(this.type);
        dest.writeParcelable(this.mMetrics, flags);
    }

    protected ProgressiveData(Parcel in) {
        this.done = in.readByte() != 0;
        this.proceed = in.readLong();
        this.total = in.readLong();
        this.type = in.readString();
        this.mMetrics = in.readParcelable(NetworkMetrics.class.getClassLoader());
    }

    public static final Creator<ProgressiveData> CREATOR = new Creator<ProgressiveData>() {
        @Override
        public ProgressiveData createFromParcel(Parcel source) {
            return new ProgressiveData(source);
        }

        @Override
        public ProgressiveData[] newArray(int size) {
            return new ProgressiveData[size];
        }
    };
}
