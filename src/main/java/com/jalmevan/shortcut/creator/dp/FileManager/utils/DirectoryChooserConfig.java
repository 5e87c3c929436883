/*
 * Immutable options for the directory chooser, made by Builder and carried through an Intent as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order, string then two booleans.
 * A config built with no setters has a null name and both flags false, so the chooser hides its
 * new-folder button, leaves the name uneditable and disables Select on read-only folders.
 */
package com.jalmevan.shortcut.creator.dp.FileManager.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options for DirectoryChooserActivity, passed in its "config" extra.
 */
public class DirectoryChooserConfig implements Parcelable {

    private final String newDirectoryName;
    private final boolean allowReadOnlyDirectory;
    private final boolean allowNewDirectoryNameModification;

    /**
     * Private, so instances come only from Builder.build or CREATOR.
     */
    private DirectoryChooserConfig(String newDirectoryName, boolean allowReadOnlyDirectory, boolean allowNewDirectoryNameModification) {
        this.newDirectoryName = newDirectoryName;
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
        this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The name offered for a new folder; null or empty means the chooser offers no new folder.
     */
    public String getNewDirectoryName() {
        return newDirectoryName;
    }

    /**
     * Whether a folder the app cannot write to may be selected.
     */
    public boolean isAllowReadOnlyDirectory() {
        return allowReadOnlyDirectory;
    }

    /**
     * Whether the user may edit the new folder name before it is created.
     */
    public boolean isAllowNewDirectoryNameModification() {
        return allowNewDirectoryNameModification;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newDirectoryName);
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(allowReadOnlyDirectory ? 1 : 0);
        dest.writeInt(allowNewDirectoryNameModification ? 1 : 0);
    }

    /**
     * Android finds this field by its exact public static name CREATOR when getParcelableExtra
     * rebuilds the config.
     */
    public static final Creator<DirectoryChooserConfig> CREATOR = new Creator<DirectoryChooserConfig>() {
        @Override
        public DirectoryChooserConfig createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first int read fills
            // allowReadOnlyDirectory and the second fills allowNewDirectoryNameModification,
            // matching the write order.
            return new DirectoryChooserConfig(in.readString(), in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public DirectoryChooserConfig[] newArray(int size) {
            return new DirectoryChooserConfig[size];
        }
    };

    public static class Builder {

        private String newDirectoryName;
        private boolean allowReadOnlyDirectory;
        private boolean allowNewDirectoryNameModification;

        public Builder newDirectoryName(String newDirectoryName) {
            this.newDirectoryName = newDirectoryName;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allowReadOnlyDirectory) {
            this.allowReadOnlyDirectory = allowReadOnlyDirectory;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allowNewDirectoryNameModification) {
            this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so setters called
         * afterwards do not change configs already built.
         */
        public DirectoryChooserConfig build() {
            return new DirectoryChooserConfig(newDirectoryName, allowReadOnlyDirectory, allowNewDirectoryNameModification);
        }
    }
}
