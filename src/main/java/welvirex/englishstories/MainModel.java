package welvirex.englishstories;

/**
 * One home grid entry: its title, the story list file (dLoc), the image file (iLoc) and the
 * status that tells ItemListAdapter where the image is read from.
 */
public class MainModel {
  private String title;
  private String dLoc;
  private String iLoc;
  private String status;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getdLoc() {
    return dLoc;
  }

  public void setdLoc(String dLoc) {
    this.dLoc = dLoc;
  }

  public String getiLoc() {
    return iLoc;
  }

  public void setiLoc(String iLoc) {
    this.iLoc = iLoc;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
