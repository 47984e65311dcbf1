package photos;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of similar photos, as ScanWorker hands it to TaskController.onGroupFound.
 */
public class SimilarPhotoGroup {
    private final List<SimilarPhoto> photos = new ArrayList<>();

    public List<SimilarPhoto> getPhotos() {
        return photos;
    }
}
