package com.valraren.user.justpaysum;

/**
 * One news item's text.
 */
public class LatestNews_Model {
    String news;
}
