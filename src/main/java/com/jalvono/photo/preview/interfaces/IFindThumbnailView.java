/*
 * An empty interface with no methods, usable only as a type marker.
 */
package com.jalvono.photo.preview.interfaces;

public interface IFindThumbnailView {
}
