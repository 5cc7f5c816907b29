/*
 * Abstract VideoAdListener that adds no members of its own.
 */
package unnamed;

import com.brinedor.adlib.common.VideoAdListener;

public abstract class BaseVideoAdListener  implements VideoAdListener {
}
