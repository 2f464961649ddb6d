/*
 * Contact-directory requests that a presenter can send to the server.
 */
package com.td.ispirit2019.contact;

public interface ContactManager {
    void getAllPerson(String key);

    void getOnePersonInfo(String ids);

    void getSearchResult(String key);
}
