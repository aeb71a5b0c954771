/*
 * Callback that receives the image bytes together with the image name in one call.
 */
package com.px.print.printmodel.minterface;

public interface OnSelectImgListener {
    public void setImage(byte[] image,String imageName);
}
