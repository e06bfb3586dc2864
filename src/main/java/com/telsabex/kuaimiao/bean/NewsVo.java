/*
 * A mutable bean for one news item. It holds an id, title, view count, style id and name, creation
 * time, image path, body content and a news_goods string, all as strings with plain accessors.
 */
package com.telsabex.kuaimiao.bean;

public class NewsVo {

    String newsId;
    String title;
    /**
     * The view count stays a string; parsing is left to callers.
     */
    String looks;
    /**
     * styleId and style_name are stored separately, and this class does not keep them in step.
     */
    String styleId;
    String create_time;
    String image_path;
    String style_name;
    String content;
    /**
     * news_goods is kept as one raw string and is not parsed here.
     */
    String news_goods;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLooks() {
        return looks;
    }

    public void setLooks(String looks) {
        this.looks = looks;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNews_goods() {
        return news_goods;
    }

    public void setNews_goods(String news_goods) {
        this.news_goods = news_goods;
    }
}
