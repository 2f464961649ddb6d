// Stand-in for cn.wps.moffice.print.PrintSettingImpl of the WPS Office AIDL API: the print
// settings handed to Document.printOut (pages and copies, the two the SDK sets).
package cn.wps.moffice.print;

public class PrintSettingImpl {
    private String printPages = "";
    private int printCopies = 1;

    public void setPrintPages(String pages) {
        printPages = pages;
    }

    public String getPrintPages() {
        return printPages;
    }

    public void setPrintCopies(int copies) {
        printCopies = copies;
    }

    public int getPrintCopies() {
        return printCopies;
    }
}
