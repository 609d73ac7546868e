/*
 * Gson response carrying one Article, its related Topics and a success flag.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;

import java.util.List;

import unnamed.BaseResponse;

public class ArticleContent extends BaseResponse {

    @Expose
    public Article article;
    @Expose
    public boolean success;
    @Expose
    public List<Topic> topics;
}
