package welvirex.englishstories;

/**
 * One story of a list: its title, its text and its image file name ("Image" when it has none).
 */
public class SModel {
  private String title;
  private String desc;
  private String image;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }
}
