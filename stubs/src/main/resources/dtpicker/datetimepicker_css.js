/* Stand-in for the third-party date picker: NewCssCal asks for a date in MMM-dd-yyyy, today's by default, and writes it into the input with the given id. */
function NewCssCal(id, format, style)
{
  var d = new Date(), m = ['Jan','Feb','Mar','Apr','May','Jun','Jul','Aug','Sep','Oct','Nov','Dec'];
  var v = prompt('Date (MMM-dd-yyyy)', m[d.getMonth()] + '-' + ('0' + d.getDate()).slice(-2) + '-' + d.getFullYear());
  if (v && /^[A-Za-z]{3}-\d{2}-\d{4}$/.test(v))
    document.getElementById(id).value = v;
}
