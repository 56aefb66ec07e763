/*
 * Wraps an InputConnection so content committed by an input method is first offered to a
 * ContentView receiver. commitContent requests URI read permission when the flags ask for it and
 * records the content info in a copy of the extras. It then builds a ClipData from the content's
 * description and URI and passes the built content record to
 * ContentReceiver.performReceiveContent. If the permission request fails or the receiver hands the
 * content back, the call goes to the wrapped connection instead.
 */
package ime.compat;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.dispatch.WallClockTimezoneHandler;

import widget.ContentView;

import contentinfo.ContentInfoApi31Builder;
import contentinfo.ContentInfoBuilder;
import contentinfo.ContentInfoCompatBuilder;
import contentinfo.ContentReceiver;

import data.SqlQuery;

public final class CommitContentWrapper extends InputConnectionWrapper {
   public final WallClockTimezoneHandler callback;

   public CommitContentWrapper(InputConnection target, WallClockTimezoneHandler callback) {
      // Passing false makes the wrapper non-mutable, so setTarget cannot swap the target
      // afterwards.
      super(target, false);
      this.callback = callback;
   }

   @Override
   public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
      // The info is wrapped twice, which is why the InputContentInfo is later reached through two
      // value casts. A null inputContentInfo leaves info null, and those casts then throw
      // NullPointerException, so callers must pass non-null content.
      SqlQuery info = inputContentInfo == null ? null : new SqlQuery(new SqlQuery(inputContentInfo));
      ContentView compatReceiver = (ContentView) callback.target;
      // Bit 0 asks for read permission on the content URI.
      boolean applicationCanAccessUri = (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0;
      Bundle extras;

      if (applicationCanAccessUri) {
         try {
            ((InputContentInfo) ((SqlQuery) info.value).value).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return super.commitContent(inputContentInfo, flags, opts);
         }

         // The bundle is copied so that adding the content info never modifies the caller's opts.
         extras = opts == null ? new Bundle() : new Bundle(opts);
         extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (InputContentInfo) ((SqlQuery) info.value).value);
      } else {
         extras = opts;
      }

      InputContentInfo unwrapped = (InputContentInfo) ((SqlQuery) info.value).value;
      ClipData clipData = new ClipData(unwrapped.getDescription(), new ClipData.Item(unwrapped.getContentUri()));

      ContentInfoBuilder builder;
      if (Build.VERSION.SDK_INT >= 31) {
         // Both branches use the same clip and source 2; only API 31 and later get the dedicated
         // builder.
         builder = new ContentInfoApi31Builder(clipData, 2);
      } else {
         ContentInfoCompatBuilder compatBuilder = new ContentInfoCompatBuilder(0);
         builder = compatBuilder;
         compatBuilder.clip = clipData;
         compatBuilder.source = 2;
      }

      builder.setLinkUri(unwrapped.getLinkUri());
      builder.setExtras(extras);
      // A null result means the receiver consumed the content.
      if (ContentReceiver.performReceiveContent(compatReceiver, builder.build()) == null) {
         return true;
      }
      return super.commitContent(inputContentInfo, flags, opts);
   }
}
