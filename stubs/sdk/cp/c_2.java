// Stand-in for the obfuscated image-loader options (cp.c_2, builder c_2.a_2): a thin wrapper over
// Universal Image Loader's DisplayImageOptions.
package cp;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** Builder: c(int) loading image, b(int) failure/empty image, b/d/e(boolean) memory/disk cache, exif; d() builds. */
    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 c(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public a_2 b(int resId) {
            builder.showImageOnFail(resId).showImageForEmptyUri(resId);
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 d(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a_2 e(boolean considerExif) {
            builder.considerExifParams(considerExif);
            return this;
        }

        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
