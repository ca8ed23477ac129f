/*
 * Holds one banner's fields and its list of image resources, with no behaviour.
 */
package com.lorvovel.community.fragment.recomment;

import com.lorvovel.community.entity.resource.ImageResource;

import java.util.List;

class MainBanner {
    String id;
    String picurl;
    String classname;
    String weburl;
    String title;
    List<ImageResource> images;
}
