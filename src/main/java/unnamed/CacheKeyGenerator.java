package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names disk-cache files by the MD5 of the image URI.
 */
public class CacheKeyGenerator extends Md5FileNameGenerator {
}
