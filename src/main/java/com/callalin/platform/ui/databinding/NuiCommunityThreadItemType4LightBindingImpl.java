/*
 * Binds a NUICommunityThread and an author string onto a thread row. Each setter stores its value,
 * sets a dirty bit and requests a rebind, and executeBindings later reads the bits and pushes text
 * and visibility to the views. Bit 0x1 marks the thread, 0x2 the author and 0x4 a full
 * invalidation, so mask 0x5 selects thread work and 0x6 selects author work. Higher bits are set
 * only on a local copy inside executeBindings, and they decide whether the picture and video
 * counts are read.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public class NuiCommunityThreadItemType4LightBindingImpl extends NuiCommunityThreadItemType4LightBinding {
        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps these three ids to their slots in the bindings array: icon_layout 8,
     * thread_author_layout 9, separator 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon_layout, 8);
        sViewsWithIds.put(R.id.thread_author_layout, 9);
        sViewsWithIds.put(R.id.separator, 10);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public NuiCommunityThreadItemType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 11 slots: 0 holds the root ConstraintLayout, 1 to 7 hold the views whose tags are
        // cleared below, and 8 to 10 hold the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadItemType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[10]
            , (ImageView) bindings[5]
            , (ConstraintLayout) bindings[9]
            , (View) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears tags only on views that get data; iconLayout, threadAuthorLayout and separator
        // are left untouched.
        this.boardTitle.setTag(null);
        this.date.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaIcon.setTag(null);
        this.pictureIcon.setTag(null);
        this.surveyIcon.setTag(null);
        this.threadBorder.setTag(null);
        this.threadTitle.setTag(null);
        setRootTag(root);
        // Sets 0x4 so that the first executeBindings applies both variables, even while both are
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.thread == variableId) {
            setThread((NUICommunityThread) variable);
        }
        else if (BR.threadAuthor == variableId) {
            setThreadAuthor((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setThread(@Nullable NUICommunityThread Thread) {
        this.mThread = Thread;
        synchronized(this) {
            // OR keeps any author bit already pending, so when both setters run before a rebind,
            // one pass applies both values.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.thread);
        // requestRebind batches work: several setter calls before the next pass lead to a single
        // executeBindings.
        super.requestRebind();
    }
    public void setThreadAuthor(@Nullable String ThreadAuthor) {
        this.mThreadAuthor = ThreadAuthor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.threadAuthor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter that runs during this pass
            // sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUICommunityThread thread = mThread;
        String threadAuthor = mThreadAuthor;
        String threadThreadType = null;
        String threadCreateDate = null;
        int threadPictureCount = 0;
        int threadVideoCount = 0;
        boolean androidIsVisible = false;
        boolean isSurveyType = false;
        boolean androidIsNotSurveyType = false;
        boolean threadPictureCount0 = false;
        boolean threadVideoCount0 = false;
        int threadVisibility = 0;
        int surveyIconVisibility = 0;
        int mediaIconVisibility = 0;
        int pictureIconVisibility = 0;

        // Null thread example: androidIsVisible is false, so the thread views become GONE. The
        // type stays null, so isSurveyType is false and the non-survey path is marked. The counts
        // then stay 0 because thread is null, so both the media and picture icons are GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                // read thread != null
                androidIsVisible = (thread) != (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(androidIsVisible) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                if (thread != null) {
                    // read thread.threadType
                    threadThreadType = thread.getThreadType();
                    // read thread.createDate
                    threadCreateDate = thread.getCreateDate();
                }

                // read androidIsVisible ? View.VISIBLE : View.GONE
                threadVisibility = ((androidIsVisible) ? (View.VISIBLE) : (View.GONE));

                // A null type counts as non-survey; the match is an exact, case-sensitive
                // comparison with the enum constant's name.
                if (threadThreadType != null) {
                    // read thread.threadType.equals(NUICommunityThread.Type.SURVEY.name())
                    isSurveyType = threadThreadType.equals(NUICommunityThread.Type.SURVEY.name());
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(isSurveyType) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read isSurveyType ? View.VISIBLE : View.GONE
                surveyIconVisibility = ((isSurveyType) ? (View.VISIBLE) : (View.GONE));
                // read !isSurveyType
                androidIsNotSurveyType = !isSurveyType;
            // the picture and video counts are only read for non-survey threads
            if((dirtyFlags & 0x5L) != 0) {
                // 0x4400 requests reading the picture count (0x4000) and the video count (0x400).
                // 0x2200 sets neither, so a survey thread never calls getPictureCount or
                // getVideoCount.
                if(androidIsNotSurveyType) {
                        dirtyFlags |= 0x4400L;
                }
                else {
                        dirtyFlags |= 0x2200L;
                }
            }
        }
            // Can be true only when the block above chose the non-survey path in this pass,
            // because mDirtyFlags itself only ever receives 0x1, 0x2 or 0x4 after construction.
            if ((dirtyFlags & 0x4000L) != 0) {
                // A null thread leaves the count at 0, so the icon stays hidden.
                if (thread != null) {
                    // read thread.pictureCount
                    threadPictureCount = thread.getPictureCount();
                }

                // read (thread.pictureCount) > (0)
                threadPictureCount0 = (threadPictureCount) > (0);
        }
            if ((dirtyFlags & 0x400L) != 0) {
                if (thread != null) {
                    // read thread.videoCount
                    threadVideoCount = thread.getVideoCount();
                }

                // read (thread.videoCount) > (0)
                threadVideoCount0 = (threadVideoCount) > (0);
        }

        // Example: a non-survey thread with pictureCount 3 and videoCount 0 ends with pictureIcon
        // VISIBLE and mediaIcon GONE. A survey thread forces both to GONE whatever its counts.
        if ((dirtyFlags & 0x5L) != 0) {

                // read androidIsNotSurveyType ? threadVideoCount0 : false
                threadVideoCount0 = ((androidIsNotSurveyType) ? (threadVideoCount0) : (false));
                // read androidIsNotSurveyType ? threadPictureCount0 : false
                threadPictureCount0 = ((androidIsNotSurveyType) ? (threadPictureCount0) : (false));
            if((dirtyFlags & 0x5L) != 0) {
                if(threadVideoCount0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(threadPictureCount0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read threadVideoCount0 ? View.VISIBLE : View.GONE
                mediaIconVisibility = ((threadVideoCount0) ? (View.VISIBLE) : (View.GONE));
                // read threadPictureCount0 ? View.VISIBLE : View.GONE
                pictureIconVisibility = ((threadPictureCount0) ? (View.VISIBLE) : (View.GONE));
        }
        // Author text updates on an author change or a full invalidation, whether or not a thread
        // is set.
        if ((dirtyFlags & 0x6L) != 0) {

            // boardTitle shows threadAuthor, but its visibility below still follows whether thread
            // is non-null.
            TextViewBindingAdapter.setText(this.boardTitle, threadAuthor);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.boardTitle.setVisibility(threadVisibility);
            this.date.setVisibility(threadVisibility);
            // Receives null when thread or its create date is null; setThreadWithHeadline below
            // gets thread itself, null included.
            NUICommunityBindingAdapter.setDateText(this.date, threadCreateDate);
            this.mediaIcon.setVisibility(mediaIconVisibility);
            this.pictureIcon.setVisibility(pictureIconVisibility);
            this.surveyIcon.setVisibility(surveyIconVisibility);
            this.threadBorder.setVisibility(threadVisibility);
            this.threadTitle.setVisibility(threadVisibility);
            NUICommunityBindingAdapter.setThreadWithHeadline(this.threadTitle, thread);
        }
    }
    /**
     * Every bit is set at construction; the constructor's invalidateAll replaces this with 0x4
     * before any bind pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
