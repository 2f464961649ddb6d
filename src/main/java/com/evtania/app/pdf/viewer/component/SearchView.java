/*
 * Runs a plain-text search over the document's extracted text and steps through the hits. The
 * start button reads the query, and search() scans every page's text lines. Each matching line
 * becomes a SearchMatch with one rectangle per hit, and all matches across pages are numbered in
 * mSearchQueryIndex. The per-page SearchQuery map then goes to the OnSearchQueryUpdateListener.
 * The previous and next buttons move currentMatchIndex through that numbering and ask the listener
 * to highlight the chosen match. Editing the query hides those buttons until the next search, and
 * hide() tells the listener the search was closed.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialog;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.pdf.viewer.page.text.PdfTextRect;
import com.evtania.app.utils.RectHelper;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchView extends SubView {

    public static boolean ENABLED = true;
    /**
     * Without a listener search() scans nothing, and the navigation buttons only move the index.
     */
    private OnSearchQueryUpdateListener searchUpdateListener;

    private LinearLayout mRootView;
    private AppCompatEditText mQueryInput;

    /**
     * 搜索关键字 包含的匹配 总数
     */
    private int searchMatchesCount = 0;
    /**
     * 当前搜索匹配项的索引
     */
    private int currentMatchIndex = 0;
    /**
     * Keys run 0, 1, 2… in the order matches are found, page by page and line by line, because
     * each put uses the current size as its key; currentMatchIndex is looked up here.
     */
    private Map<Integer, SearchHighlight> mSearchQueryIndex = new HashMap<>();

    /**
     * 搜索开始
     */
    private AppCompatButton mSearchStart;

    /**
     * 开启对大小写的敏感的标识
     */
    private ToggleButton mToggleButton;
    /**
     * Mirrors the toggle and is read when the start button is pressed, so changing it after a
     * search only affects the next search.
     */
    private boolean mCaseSensitive = false;

    /**
     * 上一个
     */
    private AppCompatButton mSearchPrevious;
    /**
     * 下一个
     */
    private AppCompatButton mSearchNext;

    public SearchView(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.SEARCH;
    }

    @Override
    protected void createInternal() {
        mRootView = reader.findViewById(R.id.page_search_layout_container);
        // The bar starts hidden; show() makes it visible.
        mRootView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.cancel_search_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        mToggleButton = mRootView.findViewById(R.id.search_case_sensitive_toggle);
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean caseSensitive) {
                mCaseSensitive = caseSensitive;
            }
        });
        // Starts case-insensitive; mCaseSensitive already defaults to false, so it is correct even
        // if the listener does not fire.
        mToggleButton.setChecked(false);
        mSearchStart = mRootView.findViewById(R.id.search_content_action);
        mSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable queryEditable = mQueryInput.getText();
                // An empty field starts no search, so earlier results and buttons stay as they
                // are.
                if (queryEditable != null && queryEditable.length() > 0) {
                    search(queryEditable.toString(), mCaseSensitive);
                }
            }
        });
        mSearchPrevious = mRootView.findViewById(R.id.search_previous_action);
        mSearchPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchPrevious();
            }
        });
        mSearchNext = mRootView.findViewById(R.id.search_next_action);
        mSearchNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchNext();
            }
        });

        // Navigation stays hidden until a search finds at least one page with hits.
        mSearchPrevious.setVisibility(View.GONE);
        mSearchNext.setVisibility(View.GONE);
        mQueryInput = mRootView.findViewById(R.id.search_query_input);
        mQueryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including the setText(null) in show() and hide(), returns the bar to
                // its pre-search state, so previous and next never step through the results of an
                // older query.
                mSearchStart.setVisibility(View.VISIBLE);
                mSearchPrevious.setVisibility(View.GONE);
                mSearchNext.setVisibility(View.GONE);
            }
        });
    }

    private void searchNext() {
        // Indexes run from 0 to searchMatchesCount minus 1; e.g. with 3 matches at index 2, 2 + 1
        // >= 3 shows the toast and the index stays. search() leaves the index at 0 without
        // requesting a highlight, so the first Next highlights match 1.
        if (currentMatchIndex + 1 >= searchMatchesCount) {
            reader.toast("已经是最后一个");
        } else {
            currentMatchIndex = currentMatchIndex + 1;
            if (searchUpdateListener != null) {

                SearchHighlight highlight = mSearchQueryIndex.get(currentMatchIndex);

                searchUpdateListener.onRequestHighlightSearchMatch(highlight);
            }
        }
    }

    private void searchPrevious() {
        // At index 0 the toast shows and nothing moves; each step back requests the highlight for
        // the new index.
        if (currentMatchIndex - 1 < 0) {
            reader.toast("已经是第一个");
        } else {
            currentMatchIndex = currentMatchIndex - 1;
            if (searchUpdateListener != null) {
                SearchHighlight highlight = mSearchQueryIndex.get(currentMatchIndex);
                searchUpdateListener.onRequestHighlightSearchMatch(highlight);
            }
        }
    }

    private void search(String query, boolean caseSensitive) {
        // Counters and the index map are reset first, so a previous query's results are dropped
        // even when this query finds nothing.
        searchMatchesCount = 0;
        currentMatchIndex = 0;
        mSearchQueryIndex.clear();

        // Nothing is scanned, and the listener is not called, unless the query passes validString
        // and a listener is set.
        if (StringUtils.validString(query) && searchUpdateListener != null) {
            Map<Integer, SearchQuery> searchQueries = new HashMap<>();
            int pagesCount = reader.getPageContext().getPagesCount();
            for (int pageIndex = 0; pageIndex < pagesCount; pageIndex++) {
                PdfTextPage textPage = reader.getReaderView().getTextPage(pageIndex);
                // Pages whose text page is null are skipped, so the page keys in searchQueries can
                // have gaps.
                if (textPage != null) {
                    SearchQuery searchQuery = new SearchQuery();
                    searchQuery.setPageIndex(textPage.getPage());
                    searchQuery.setQuery(query);
                    List<SearchMatch> matches = searchQuery.getMatches();
                    // Each space-separated word is searched on its own, so "red car" finds "red"
                    // and "car" anywhere on a line rather than the phrase.
                    String[] queryWords = query.split(" ");
                    List<PdfTextDialog> dialogs = textPage.getDialogs();
                    int dialogsCount = dialogs.size();
                    for (int dialogIndex = 0; dialogIndex < dialogsCount; dialogIndex++) {
                        PdfTextDialog pdfTextDialog = dialogs.get(dialogIndex);
                        List<PdfInlineText> textLines = pdfTextDialog.getTextLines();
                        for (PdfInlineText textLine : textLines) {
                            List<PdfTextRect> characters = textLine.getCharacters();

                            String lineText = textLine.getText();
                            // Case-insensitive search lowercases both the line and each word;
                            // string offsets are then used as positions in the characters list,
                            // one PdfTextRect per character.
                            if (!caseSensitive) {
                                lineText = lineText.toLowerCase();
                            }
                            List<RectF> matchedRectList = new ArrayList<>();
                            for (String queryWord : queryWords) {
                                // empty words from repeated spaces would match forever
                                if (queryWord.isEmpty()) {
                                    continue;
                                }
                                if (!caseSensitive) {
                                    queryWord = queryWord.toLowerCase();
                                }
                                int textIndex = 0;
                                int pdfInlineSize = characters.size();
                                int queryLength = queryWord.length();
                                while (true) {
                                    textIndex = lineText.indexOf(queryWord, textIndex);
                                    if (textIndex < 0) {
                                        break;
                                    }
                                    // A hit is kept only if its end lies within the character
                                    // list. E.g. line "abab" with 4 characters and word "ab": a
                                    // hit at 0 gives rects 0..1, scanning resumes at 2, a hit
                                    // there gives rects 2..3, and at 4 indexOf returns -1, leaving
                                    // two rectangles. A hit that runs past the last character ends
                                    // the scan for that word.
                                    if (queryLength + textIndex <= pdfInlineSize) {
                                        List<PdfTextRect> normalizedTextRectList = characters.subList(textIndex, Math.min(textIndex + queryLength, pdfInlineSize));
                                        RectF unionBounds = RectHelper.joinBounds(normalizedTextRectList);
                                        matchedRectList.add(unionBounds);
                                    } else {
                                        break;
                                    }
                                    // Scanning resumes right after the end of the hit, so
                                    // hits never overlap.
                                    textIndex = textIndex + queryLength;
                                }
                            }

                            // All hits of all words on one line form one SearchMatch, so a line
                            // counts once in searchMatchesCount however many hits it holds.
                            if (!matchedRectList.isEmpty()) {
                                SearchMatch searchMatch = new SearchMatch(matchedRectList, textLine, pdfTextDialog);
                                matches.add(searchMatch);

                                // Pairs the match with its page's SearchQuery, which carries the
                                // page index and the query.
                                mSearchQueryIndex.put(mSearchQueryIndex.size(), new SearchHighlight(searchQuery, searchMatch));
                            }
                        }
                    }

                    // Only pages with at least one match enter searchQueries, keyed by the text
                    // page's number; searchMatchesCount then equals the number of entries in
                    // mSearchQueryIndex.
                    if (!matches.isEmpty()) {
                        searchMatchesCount += matches.size();
                        searchQueries.put(textPage.getPage(), searchQuery);
                    }
                }
            }
            // Called after every completed scan, even when the map is empty.
            searchUpdateListener.onSearchUpdate(searchQueries);

            // Without hits the start button stays; with any hit it is swapped for previous and
            // next.
            if (searchQueries.isEmpty()) {
                mSearchStart.setVisibility(View.VISIBLE);
                mSearchPrevious.setVisibility(View.GONE);
                mSearchNext.setVisibility(View.GONE);
            } else {
                mSearchStart.setVisibility(View.GONE);
                mSearchPrevious.setVisibility(View.VISIBLE);
                mSearchNext.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void destroy() {
        // Closing through hide() clears the query, hides the keyboard and notifies the listener.
        hide();
    }

    @Override
    public void show() {
        // Clearing the field runs the text watcher, which resets the buttons to the start state.
        mQueryInput.setText(null);
        mRootView.setVisibility(View.VISIBLE);
        UIHelper.showSoftKeyboard(getContext(), mQueryInput);
    }

    @Override
    public void hide() {

        // The query is cleared before the bar hides, which also resets the buttons for the next
        // show().
        mQueryInput.setText(null);

        UIHelper.hideSoftKeyboard(getContext(), mQueryInput);

        mRootView.setVisibility(View.GONE);

        if (searchUpdateListener != null) {
            // The listener is told even when no search ran.
            searchUpdateListener.onSearchClosed();
        }
    }

    @Override
    public boolean isVisible() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    public void setSearchUpdateListener(OnSearchQueryUpdateListener listener) {
        searchUpdateListener = listener;
    }
}
