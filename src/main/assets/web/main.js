document.getElementById("status").textContent = "XJ web game";
