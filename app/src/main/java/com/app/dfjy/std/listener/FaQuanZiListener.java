package com.app.dfjy.std.listener;

/**
 * Callbacks for selecting an image and deleting the image at a position.
 */
public interface FaQuanZiListener {
    void selectorImage();
    void deleteImage(int position);
}
