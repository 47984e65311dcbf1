/*
 * Flattens a DocumentStack into a Parcel in this order: a root flag, the root's id and title, a
 * count, then three strings per document. readStack rebuilds the stack in the same sequence.
 */
package parcel;

import android.os.Parcel;

import com.ixvoro.filemaster.model.DocumentInfo;
import com.ixvoro.filemaster.model.DocumentStack;
import com.ixvoro.filemaster.model.RootInfo;

/**
 * Writes a DocumentStack into a Parcel and reads it back into an existing stack, in the same order.
 */
public class ParcelStackHelper {

    public static void writeStack(Parcel dest, DocumentStack stack) {
        // 1 means root fields follow and 0 means there are none; on 0, readStack leaves root null.
        dest.writeInt(stack.root != null ? 1 : 0);
        if (stack.root != null) {
            dest.writeString(stack.root.rootId);
            dest.writeString(stack.root.title);
        }
        dest.writeInt(stack.size());
        for (DocumentInfo doc : stack) {
            dest.writeString(doc.documentId);
            dest.writeString(doc.displayName);
            dest.writeString(doc.path);
        }
    }

    public static void readStack(Parcel in, DocumentStack stack) {
        // The target is emptied first, so its earlier documents and root never mix with the ones
        // from the parcel.
        stack.clear();
        stack.root = null;
        if (in.readInt() != 0) {
            stack.root = new RootInfo();
            stack.root.rootId = in.readString();
            stack.root.title = in.readString();
        }
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            DocumentInfo doc = new DocumentInfo();
            doc.documentId = in.readString();
            doc.displayName = in.readString();
            doc.path = in.readString();
            stack.add(doc);
        }
    }
}
