/*
 * Serializable holder for one music-dynamic category: an id, a name and a list of image strings
 * that starts empty rather than null.
 */
package com.app.arche.net.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐动态的分类
 */
public class DynamicKind implements Serializable {
    public String kind_id;
    public String kind_name;
    public List<String> kind_image = new ArrayList<>();
}
