package lib.core.common.base.module.share.manager;

/**
 * What a game registers with a browser to share from its pages.
 */
public interface ShareManager {
}
