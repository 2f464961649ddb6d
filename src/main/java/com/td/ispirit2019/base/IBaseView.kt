/*
 * Empty marker interface that bounds the view type of IBasePresenter.
 */
package com.td.ispirit2019.base

interface IBaseView {
}
